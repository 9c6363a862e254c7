package v;

// Bridge: the merged class that app/util/CoroutineDelays.kt renders (Q is postJson, p is checkState).
public abstract class c_2 extends app.util.CoroutineDelays {
    public static org.json.JSONObject Q(String path, org.json.JSONObject body) {
        return app.util.CoroutineDelays.postJson(path, body);
    }

    public static void p(String message, boolean condition) {
        app.util.CoroutineDelays.checkState(message, condition);
    }
}
