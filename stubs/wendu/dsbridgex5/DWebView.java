// Stand-in for DSBridge-X5 (not served by a registry): an X5 WebView whose page calls the registered Java
// objects' @JavascriptInterface methods through window._dsbridge.call(name, '{"data":..,"_dscbstub":cb}');
// a two-argument method (preferred over a one-argument one of the same name, as in DSBridge) gets a callback
// object whose call runs window[cb](value) in the page.
package wendu.dsbridgex5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import com.tencent.smtt.sdk.WebView;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) { super(context); init(); }
    public DWebView(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) { return dispatch(methodName, argStr); }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /** Registers the app's bridge object under the default (empty) namespace. */
    public void setJavascriptInterface(Object object) { addJavascriptObject(object, ""); }

    /** Runs a script in the page, on the main thread. */
    public void u(String script) {
        if (script == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) evaluateJavascript(script, null);
        else mainHandler.post(() -> evaluateJavascript(script, null));
    }

    private String dispatch(String methodName, String argStr) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", -1);
            int dot = methodName.lastIndexOf('.');
            Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            JSONObject args = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
            Object data = args.opt("data");
            String cb = args.optString("_dscbstub", null);
            if (target == null) return result.toString();
            Method[] methods = target.getClass().getMethods();
            // like DSBridge, the method that takes a callback first
            Arrays.sort(methods, (x, y) -> y.getParameterCount() - x.getParameterCount());
            for (Method m : methods) {
                if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
                Class<?>[] types = m.getParameterTypes();
                Object ret;
                if (types.length == 2 && types[1].isInterface()) ret = m.invoke(target, convert(data, types[0]), handler(types[1], cb));
                else if (types.length == 1) ret = m.invoke(target, convert(data, types[0]));
                else if (types.length == 0) ret = m.invoke(target);
                else continue;
                result.put("code", 0);
                result.put("data", ret == null ? JSONObject.NULL : JSONObject.wrap(ret));
                break;
            }
        } catch (Exception e) {
            android.util.Log.e("DWebView", "call " + methodName + " failed", e);
        }
        return result.toString();
    }

    private static Object convert(Object data, Class<?> type) {
        boolean none = data == null || data == JSONObject.NULL;
        if (type == JSONObject.class) {
            if (data instanceof JSONObject) return data;
            try { return none ? new JSONObject() : new JSONObject(data.toString()); } catch (JSONException e) { return new JSONObject(); }
        }
        if (type == String.class) return none ? null : data.toString();
        return none ? null : data;
    }

    private Object handler(Class<?> type, String cb) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return "JsCompletionHandler(" + cb + ")";
                }
            }
            if (cb != null) {
                Object value = args != null && args.length > 0 ? JSONObject.wrap(args[0]) : null;
                String js = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
                boolean complete = !method.getName().toLowerCase().contains("progress");
                u("try{window." + cb + "(" + js + ");" + (complete ? "delete window." + cb + ";" : "") + "}catch(e){}");
            }
            return null;
        });
    }
}
