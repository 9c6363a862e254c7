/*
 * Reconfigures a preview mini gauge whenever an item is chosen in a spinner of gauge types. The
 * spinner position indexes the types list. The chosen type supplies the range, unit, label,
 * decimals, thresholds and three arc colours, which are copied onto the gauge before it animates
 * to a sample value three quarters of the way along its range. A fixed Portuguese description of
 * the type then replaces the text of the view below the gauge.
 */
package app.ui.updates;

import android.view.View;
import android.widget.TextView;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MiniGaugeView;
import dialogs.ObdDialogPresenter;

import java.util.ArrayList;
import java.util.List;

public final class GaugeTypeSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {
    /**
     * Must list the types in the same order as the spinner's items, because the selected position
     * is used directly as the index.
     */
    public final List types;
    public final MiniGaugeView gauge;
    public final TextView descriptionView;
    public final ObdDialogPresenter owner;

    public GaugeTypeSelectionListener(ArrayList arrayList, MiniGaugeView miniGaugeView, TextView textView, ObdDialogPresenter obdDialogPresenter) {
        this.types = arrayList;
        this.gauge = miniGaugeView;
        this.descriptionView = textView;
        this.owner = obdDialogPresenter;
    }

    @Override
    public final void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
        MiniGaugeType selected = (MiniGaugeType) this.types.get(pos);
        MiniGaugeView gaugeView = this.gauge;
        // Every property is set before animateToValue below, so the animation starts with the new
        // type's settings already in place.
        gaugeView.setMinValue(selected.getMinValue());
        gaugeView.setMaxValue(selected.getMaxValue());
        gaugeView.setUnit(selected.getUnit());
        gaugeView.setLabel(selected.getLabel());
        gaugeView.setDecimals(selected.getDecimals());
        gaugeView.setWarningValue(selected.getWarningValue());
        gaugeView.setDangerValue(selected.getDangerValue());
        gaugeView.setArcNormalColor(selected.getNormalColor());
        gaugeView.setArcWarningColor(selected.getWarningColor());
        gaugeView.setArcDangerColor(selected.getDangerColor());
        // The preview target is min + 0.75 × (max − min); for example, min 0 and max 8000 give
        // 6000, and min -25 and max 25 give 12.5.
        MiniGaugeView.animateToValue(gaugeView, (selected.getMaxValue() - selected.getMinValue()) * 0.75f + selected.getMinValue());
        // Preview text shown under the gauge for the selected type
        String description;
        // The switch picks a fixed text for each type; any type without its own case falls through
        // to the default no-description text.
        switch (selected) {
            case VSS:
                description = "Velocidade do veículo extraída pelo sensor ABS/Câmbio.";
                break;
            case BATTERY:
                description = "Tensão enviada pelo alternador para a rede do veículo.";
                break;
            case LOAD:
                description = "Carga de esforço demandada pelo motor (Calculada).";
                break;
            case INJECTION:
                description = "Tempo de injeção direta dos bicos em milissegundos.";
                break;
            case STFT:
                description = "Short Term Fuel Trim - Correção instantânea de mistura de combustível da injeção.";
                break;
            case LTFT:
                description = "Long Term Fuel Trim - Aprendizado de longo prazo de correção da mistura.";
                break;
            case ETHANOL:
                description = "Mistura de Etanol no tanque reconhecida pela sonda Sonda/ECU.";
                break;
            case QUALITY:
                description = "Qualidade do combustível mensurada pelo avanço de ignição.";
                break;
            case COOLANT:
                description = "Temperatura do líquido de arrefecimento do motor.";
                break;
            case MAP:
                description = "Manifold Absolute Pressure - Pressão do coletor de admissão em kPa.";
                break;
            case IGNITION:
                description = "Avanço do ponto de ignição (em graus) comandado pela ECU.";
                break;
            case TPS:
                description = "Throttle Position - Porcentagem de abertura da borboleta.";
                break;
            case LAMBDA1:
                description = "Leitura em banda estreita (Volts) da Sonda Lambda Primária.";
                break;
            case LAMBDA2:
                description = "Leitura pós-catalisador da Sonda Lambda Secundária.";
                break;
            case AFR:
                description = "Air-Fuel Ratio - Relação ar-combustível estequiométrica.";
                break;
            case KNOCK:
                description = "Graus de atraso de ponto induzidos pelo sensor de detonação.";
                break;
            case INTAKE_TEMP:
                description = "Temperatura do ar na admissão lido pelo sensor MAT/IAT.";
                break;
            case MAF:
                description = "Mass Air Flow - Volume de fluxo de admissão medido em g/s.";
                break;
            // Reached by every MiniGaugeType constant that has no case above.
            default:
                description = "Sem descrição disponível.";
                break;
        }
        // Runs on every selection and replaces whatever text the view held before.
        this.descriptionView.setText(description);
    }

    @Override
    public final void onNothingSelected(android.widget.AdapterView<?> parent) {
    }
}
