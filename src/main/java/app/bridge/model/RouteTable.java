package app.bridge.model;

public class RouteTable {

    /** Screen that the H5 "push" ability opens for "MyOrder" (see NativeAbility.NativE_push_context). */
    public static String CR_MyOrder() {
        return "com.belvara.haitao.ui.activity.MyOrderActivity";
    }
}
