/*
 * Coroutine body that opens a USB serial device for the Arduino service and, on success, starts
 * its read loop. It opens the device and searches each interface for a bulk IN endpoint. It claims
 * the first interface that has one, configures the serial line through two control transfers, sets
 * the connected flag and launches UsbReadLoopCoroutine on the service scope. Every outcome writes
 * to the service's fields and flows rather than returning a value. If no suitable interface is
 * found or any exception is thrown, a status message is set and the service disconnects.
 */
package app.obd;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class UsbArduinoConnectJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final UsbArduinoService owner;
    public final UsbDevice device;

    public UsbArduinoConnectJob(UsbArduinoService usbArduinoService, UsbDevice usbDevice, Continuation continuation) {
        super(2, continuation);
        this.owner = usbArduinoService;
        this.device = usbDevice;
    }

    /**
     * Each run gets a fresh instance bound to the same service and device.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new UsbArduinoConnectJob(this.owner, this.device, continuation);
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The scope argument is only cast; the body runs at once with Unit as its resume value.
        return ((UsbArduinoConnectJob) create((kotlinx.coroutines.CoroutineScope) p0, (Continuation) p1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        kotlin.Unit unit = Unit.INSTANCE;
        UsbDevice device = this.device;
        UsbArduinoService usbArduinoService = this.owner;
        ResultKt.throwOnFailure($result);
        try {
            usbArduinoService.getClass();
            // The connection is stored before the null check, so a failed open leaves the field
            // null.
            UsbDeviceConnection openDevice = usbArduinoService.usbManager.openDevice(device);
            usbArduinoService.connection = openDevice;
            MutableStateFlow statusMessage = usbArduinoService.statusMessage;
            // A failed open only sets a status and returns, without calling disconnect.
            if (openDevice == null) {
                statusMessage.setValue("Falha ao abrir dispositivo USB");
                return unit;
            }
            int interfaceCount = device.getInterfaceCount();
            for (int interfaceIndex = 0; interfaceIndex < interfaceCount; interfaceIndex++) {
                UsbInterface iface = device.getInterface(interfaceIndex);
                Intrinsics.checkNotNullExpressionValue(iface, "getInterface(...)");
                int endpointCount = iface.getEndpointCount();
                boolean found = false;
                // Every endpoint is scanned, so when an interface has several bulk IN endpoints
                // the last one wins.
                for (int endpointIndex = 0; endpointIndex < endpointCount; endpointIndex++) {
                    UsbEndpoint endpoint = iface.getEndpoint(endpointIndex);
                    // bulk endpoint, device-to-host
                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        usbArduinoService.endpoint = endpoint;
                        found = true;
                    }
                }
                // Interfaces without a bulk IN endpoint are skipped; the first matching one ends
                // the search either way.
                if (found) {
                    usbArduinoService.usbInterface = iface;
                    UsbDeviceConnection usbDeviceConnection = usbArduinoService.connection;
                    Intrinsics.checkNotNull(usbDeviceConnection);
                    // Force-claiming detaches any kernel driver so this connection can use the
                    // interface.
                    usbDeviceConnection.claimInterface(iface, true);
                    if (usbArduinoService.endpoint != null) {
                        UsbDeviceConnection connection = usbArduinoService.connection;
                        if (connection != null) {
                            // line coding: 115200 baud, 1 stop bit, no parity, 8 data bits
                            byte[] lineCoding = new byte[7];
                            lineCoding[0] = (byte) 0;
                            lineCoding[1] = (byte) 194;
                            lineCoding[2] = (byte) 1;
                            lineCoding[3] = (byte) 0;
                            lineCoding[4] = (byte) 0;
                            lineCoding[5] = (byte) 0;
                            lineCoding[6] = (byte) 8;
                            // Both transfers target index 0 and wait at most 1000 ms each.
                            connection.controlTransfer(33, 32, 0, 0, lineCoding, 7, 1000);
                            // raise DTR and RTS
                            connection.controlTransfer(33, 34, 3, 0, null, 0, 1000);
                        }
                        // Connected is set before the read loop is launched, and the loop's job is
                        // stored in readJob.
                        usbArduinoService.connected.setValue(Boolean.TRUE);
                        Log.i("UsbArduinoService", "Arduino connected: " + device.getProductName());
                        usbArduinoService.readJob = BuildersKt.launch(usbArduinoService.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UsbReadLoopCoroutine(usbArduinoService, null));
                        return unit;
                    }
                    // A claimed interface whose endpoint field is null falls through to the
                    // not-found status below.
                    break;
                }
            }
            // Reached when no interface has a bulk IN endpoint, including a device with no
            // interfaces.
            statusMessage.setValue("Interface serial não encontrada no dispositivo");
            usbArduinoService.disconnect();
            return unit;
        } catch (Exception e) {
            Log.e("UsbArduinoService", "Failed to open USB device", e);
            usbArduinoService.statusMessage.setValue("Erro: " + e.getMessage());
            usbArduinoService.disconnect();
            return unit;
        }
    }
}
