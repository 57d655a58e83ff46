/*
 * Routes URIs from web pages to native Java methods. loadApiMap parses an asset table into a
 * static name-to-ApiEntry map for each environment. handleUri filters by scheme, parseApi picks
 * the entry and pulls the args and callback ID from the query, and invokeMethod calls the matching
 * method by reflection. Returned JSONObjects, error objects and events published through
 * EventCenter all go to the one Callback, so setContext and setCallback come first. The static
 * environment field is shared by all instances and rewritten by every handleUri and loadApiMap
 * call.
 */
package app.bridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * JS 调用桥接器
 */
public final class JsBridge implements Observer {
    /**
     * Receives every reply sent back to the page: method results, error objects and EventCenter
     * events.
     */
    public interface Callback {
        void onResult(JSONObject json);
    }

    /**
     * 主要用来对 uri 进行解析，调用目标函数
     */
    public JsBridge() {
        // Registering here lets events published anywhere through EventCenter reach the callback
        // via update.
        EventCenter.getInstance().addObserver(this); // 订阅通知中心
        this.scheme = "native-server"; // 设置 scheme
    }

    public static String getIndexUrl() {
        return "file:///android_asset/napi/common/index.html";
    }

    /**
     * Builds the lookup signature from each argument's runtime class, except that a Context is
     * matched as Context, so the target must declare exactly those types, e.g. (Context, String,
     * String) for one string parameter plus a callback ID.
     */
    private void invokeMethod(Object instance, String methodName, ArrayList<Object> args, String cbId) throws Exception {
        Class<?> classType = instance.getClass();
        ArrayList<Class<?>> paramTypes = new ArrayList<>();
        for (int i = 0; i < args.size(); i++) {
            if (args.get(i) instanceof Context) {
                paramTypes.add(Context.class);
            } else {
                paramTypes.add(args.get(i).getClass());
            }
        }
        try {
            Method interfaceMethod = classType.getMethod(methodName, paramTypes.toArray(new Class[paramTypes.size()]));
            Object ret = interfaceMethod.invoke(instance, args.toArray());
            // Only JSONObject return values are forwarded; void or other results send nothing back
            // from here.
            if (ret != null && ret instanceof JSONObject) {
                callback.onResult((JSONObject) ret);
            }
        } catch (NoSuchMethodException e) {
            JSONObject entity = new JSONObject();
            entity.put("cbId", cbId);
            entity.put("errorCode", "-1");
            callback.onResult(entity);
        } catch (Exception e) {
            JSONObject entity = new JSONObject();
            entity.put("cbId", cbId);
            entity.put("errorCode", "-2");
            // Reflection wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause's message is the target's own error text.
            entity.put("errorText", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
            callback.onResult(entity);
        }
    }

    private ApiEntry parseApi(Uri uri) throws Exception {
        ApiEntry apiEntity = null;
        if (uri.getScheme().equals(scheme)) { // scheme 过滤
            if (uri.getHost().equals("api")) {
                // Drops the leading slash, so the path /share becomes share.
                String apiName = uri.getPath().substring(1);
                ArrayList<Object> argList = new ArrayList<Object>();
                // 解析出 apiName，取 apiMap 之中的 value
                apiEntity = getApiMap().get(apiName);
                if (apiEntity == null) {
                    return null;
                }
                // The entry comes straight from the map, so args and callbackId are reset first;
                // otherwise a call without d or cb would reuse the previous call's values.
                apiEntity.args = argList;
                apiEntity.callbackId = null;
                // 获取参数
                String dataJson = uri.getQueryParameter("d");
                if (!TextUtils.isEmpty(dataJson)) {
                    JSONObject paramData = new JSONObject(dataJson);
                    if (paramData.length() > 0) {
                        // 按参数表中 key 的顺序提取参数
                        for (int i = 0; i < apiEntity.paramKeys.size(); i++) {
                            if (paramData.opt(apiEntity.paramKeys.get(i)) != null) {
                                if (paramData.opt(apiEntity.paramKeys.get(i)) instanceof String) {
                                    // The string values {} and [] both become an empty JSONObject
                                    // argument.
                                    if (paramData.optString(apiEntity.paramKeys.get(i)).equals("{}") || paramData.optString(apiEntity.paramKeys.get(i)).equals("[]")) { // "{}" 或 "[]" 以空 JSONObject 传入
                                        argList.add(new JSONObject());
                                    } else {
                                        argList.add(paramData.opt(apiEntity.paramKeys.get(i)));
                                    }
                                } else {
                                    argList.add(paramData.opt(apiEntity.paramKeys.get(i)));
                                }
                            }
                        }
                        apiEntity.args = argList;
                    }
                }
                // 获取回调函数 ID
                String cbId = uri.getQueryParameter("cb");
                if (!TextUtils.isEmpty(cbId)) {
                    apiEntity.callbackId = cbId;
                }
            }
        }

        return apiEntity;
    }

    /**
     * Passed as the first argument to every API method and used to open the table assets.
     */
    private Context context;
    private String scheme = null;
    private Callback callback;
    /**
     * Static, so a table loaded through one JsBridge serves every instance; keyed by API name.
     */
    static Map<String, ApiEntry> mainApis = new HashMap<>();
    static Map<String, ApiEntry> secondaryApis = new HashMap<>();
    private static int environment = 0;

    /**
     * Environment 0 selects the main table and 1 the secondary one; any other value yields null.
     */
    public static Map<String, ApiEntry> getApiMap() {
        switch (environment) {
            case 0:
                return mainApis;
            case 1:
                return secondaryApis;
        }
        return null;
    }

    public void handleUri(Uri uri, int environment) throws Exception {
        // Set before parsing so that parseApi looks the name up in this environment's table.
        JsBridge.environment = environment;
        if (!uri.getScheme().equals(scheme)) { // 校验 scheme
            return;
        }
        ApiEntry apiEntity = parseApi(uri);
        if (apiEntity == null) {
            return;
        }
        // Must run before invokeMethod, which reads the instance and the NativE_<name>_context
        // method name that prepare sets.
        apiEntity.prepare(); // 由 className 生成 instance，并生成要调用的方法名
        ArrayList<Object> argList;
        if (apiEntity.args == null) {
            argList = new ArrayList<>();
        } else {
            // Copies the list so that inserting the context and callback ID below leaves the
            // entry's own args untouched.
            argList = new ArrayList<>(apiEntity.args);
        }

        // 前置参数为 context
        argList.add(0, context);
        // Final order is context, the parsed arguments, then the callback ID when present, e.g.
        // [context, hi, 7].
        if (!TextUtils.isEmpty(apiEntity.callbackId)) { // 将 cb 数据添加到参数列表中
            argList.add(apiEntity.callbackId);
        }
        // 根据解析好的 apiEntity 信息，对执行函数进行反射调用并传入参数
        invokeMethod(apiEntity.getInstance(), apiEntity.getContextName(), argList, apiEntity.callbackId);
    }

    public void loadApiMap(int environment) {
        JsBridge.environment = environment;
        Map<String, ApiEntry> apiMap = getApiMap();
        // Loads each environment's table at most once. A read failure leaves the map empty, so a
        // later call tries again.
        if (apiMap != null && apiMap.size() > 0) { // 已加载过
            return;
        }
        BufferedReader reader;
        StringBuilder apiStr = new StringBuilder();
        InputStream is = null;
        try {
            switch (JsBridge.environment) {
                case 0:
                    is = context.getAssets().open("napi/android/apimap_taofen8");
                    break;
                case 1:
                    is = context.getAssets().open("napi/android/apimap_ixlavik");
                    break;
            }
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                apiStr.append(line + "\n");
            }
            reader.close();
        } catch (Exception e) {
            // 读取失败时忽略
        }
        String apiContent = apiStr.toString();

        if (apiContent.length() > 0) {
            // Each line reads name(keys)(return)~className; e.g. share(title,{})()~app.Share
            // yields name share, paramKeys [title, d] and className app.Share. Lines lacking a (,
            // a ) or a ~ are skipped.
            for (String line : apiContent.split("\n")) {
                if (line.length() == 0) {
                    continue;
                }
                ApiEntry apiEntity = new ApiEntry();
                int i_start = line.indexOf("("); // 左括号坐标
                if (i_start != -1) {
                    apiEntity.name = line.substring(0, i_start); // 左括号之前是 name
                    int i_m = line.indexOf(")"); //  右括号
                    if (i_m != -1) {
                        // The key texts {} and [] become d and a, commas separate keys, and empty
                        // parentheses give no keys.
                        String paramStr = line.substring(i_start + 1, i_m).replace("{}", "d").replace("[]", "a"); // 括号之间是参数 key
                        String[] paramArr;
                        if (paramStr.length() > 0) {
                            paramArr = paramStr.split(",");
                        } else {
                            paramArr = new String[0];
                        }
                        apiEntity.paramKeys = new ArrayList<String>(Arrays.asList(paramArr));

                        i_start = line.lastIndexOf("("); // 最后一对括号的左右坐标
                        if (i_start != -1) {
                            i_m = line.lastIndexOf(")");
                            if (i_m != -1) {
                                String retStr = line.substring(i_start + 1, i_m);
                                if (retStr.length() > 0) {
                                    paramArr = paramStr.split(",");
                                } else {
                                    paramArr = new String[0];
                                }
                                ArrayList<String> retTypes = new ArrayList<String>(Arrays.asList(paramArr));

                                i_start = line.lastIndexOf("~");
                                if (i_start != -1) {
                                    // "~" 之后是实现类的类名
                                    apiEntity.className = line.substring(i_start + 1).replace("\n", "");
                                    line.replace("\n", "");
                                    // 最后放入指定的 map
                                    getApiMap().put(apiEntity.name, apiEntity);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Forwards JSONObject events from EventCenter to the callback; other payloads are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof JSONObject) {
            callback.onResult((JSONObject) data);
        }
    }
}
