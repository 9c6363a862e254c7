/*
 * Finishes text-to-speech setup for NavigationService once the engine reports its init status. On
 * success it asks for Brazilian Portuguese; if that language is usable, it marks the service
 * ready, sets the voice parameters and speaks a first announcement. Otherwise it clears ready, or
 * it only logs an engine failure.
 */
package app.obd;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final NavigationService service;

    public TtsInitListener(NavigationService navigationService) {
        this.service = navigationService;
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int i) {
        NavigationService navigationService = this.service;
        Intrinsics.checkNotNullParameter(navigationService, "this$0");
        // Status 0 is TextToSpeech.SUCCESS. Any other status is logged and leaves ready as it was.
        if (i == 0) {
            TextToSpeech textToSpeech = navigationService.tts;
            // If service.tts holds no engine, language stays null and the check below still
            // passes. ready then becomes true while the pitch and rate setters are skipped.
            Integer language = textToSpeech != null ? Integer.valueOf(textToSpeech.setLanguage(new Locale("pt", "BR"))) : null;
            // -1 and -2: language data missing or language not supported
            if ((language == null || language.intValue() != -1) && (language == null || language.intValue() != -2)) {
                navigationService.ready = true;
                TextToSpeech textToSpeech2 = navigationService.tts;
                if (textToSpeech2 != null) {
                    textToSpeech2.setPitch(1.0f);
                }
                TextToSpeech textToSpeech3 = navigationService.tts;
                if (textToSpeech3 != null) {
                    // A pitch of 1.0 is the normal voice, and a rate of 1.1 speaks about ten
                    // percent faster than normal.
                    textToSpeech3.setSpeechRate(1.1f);
                }
                Log.i("NavigationService", "TTS initialized (pt-BR) OK");
                navigationService.speak("GPS ativado");
                return;
            }
            Log.w("NavigationService", "TTS pt-BR not available (result=" + language + ")");
            navigationService.ready = false;
            return;
        }
        Log.e("NavigationService", "TTS engine initialization failed: status=" + i);
    }
}
