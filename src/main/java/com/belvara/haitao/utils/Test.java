/*
 * Builds hard-coded sample data for screens that show theme billboards, order lists, discovery
 * feeds, comments and article content, so they can be filled without a server. Public methods
 * return fully populated model objects. Private helpers nest inside each other: orderList calls
 * packageList, which calls newGoodsList and navigatorList, and newGoodsList and navigatorList both
 * read the shared navigatorJson string. Discovery fixtures reuse newGoodsTest and
 * getDiscoveryList, so a change to those helpers shows up in several screens at once. No state is
 * kept between calls except the constant JSON text, so the methods can be called in any order.
 */
package com.belvara.haitao.utils;

import com.google.gson.reflect.TypeToken;
import com.belvara.haitao.data.models.NavigatorActionEntity;
import com.belvara.haitao.data.models.NavigatorEntity;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.data.models.OrderListEntity;
import com.belvara.haitao.data.models.OrderNewGoodsEntity;
import com.belvara.haitao.data.models.OrderNewStatusEntity;
import com.belvara.haitao.data.models.OrderPackageEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.data.models.TopBillboardEntity;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.data.models.discovery.entities.ArticleContentEntity;
import com.belvara.haitao.data.models.discovery.entities.ArticleEntity;
import com.belvara.haitao.data.models.discovery.entities.ArticleImageEntity;
import com.belvara.haitao.data.models.discovery.entities.DiscoveryEntity;
import com.belvara.haitao.data.models.discovery.entities.DiscoveryTagEntity;
import com.belvara.haitao.data.models.discovery.entities.DiscussEntity;
import com.belvara.haitao.data.models.discovery.entities.LikeEntity;
import com.belvara.haitao.data.models.discovery.entities.ProfileInfoEntity;
import com.belvara.haitao.data.models.discovery.models.DiscoveryDetailModel;
import com.belvara.haitao.data.models.discovery.models.DiscoveryModel;
import com.belvara.haitao.data.models.discovery.models.DiscussModel;
import com.belvara.haitao.data.models.discovery.models.ProfileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static factory methods and one static string, so callers never create an instance.
 */
public class Test {

    /**
     * Appends three billboard themes to the caller's list and returns that same list rather than a
     * copy. The themes hold one, two and three goods in that order, because newGoodsTest is passed
     * 0, 1 and 2. Passing null throws a NullPointerException at the first add.
     */
    public static List<ThemeEntity> topBillboardTest(List<ThemeEntity> themeEntityList){
        ThemeEntity middle1 = new ThemeEntity();
        middle1.type = "top_billboard";
        middle1.top_billboard = new TopBillboardEntity();
        middle1.top_billboard.bg_color = "#f81948";
        middle1.top_billboard.top_goods_list = newGoodsTest(0);

        ThemeEntity middle2 = new ThemeEntity();
        middle2.type = "top_billboard";
        middle2.top_billboard = new TopBillboardEntity();
        middle2.top_billboard.bg_color = "#f81948";
        middle2.top_billboard.top_goods_list = newGoodsTest(1);

        ThemeEntity middle3 = new ThemeEntity();
        middle3.type = "top_billboard";
        middle3.top_billboard = new TopBillboardEntity();
        middle3.top_billboard.bg_color = "#f81948";
        middle3.top_billboard.top_goods_list = newGoodsTest(2);

        // The themes are added only after all three are built, so the caller's list grows by
        // exactly three entries, after whatever it already held.
        themeEntityList.add(middle1);
        themeEntityList.add(middle2);
        themeEntityList.add(middle3);

        // Passes only the last theme, the one with three goods, through GsonUtil.toJson to
        // Debug.i_MrFu.
        Debug.i_MrFu(GsonUtil.toJson(middle3));

        return themeEntityList;
    }

    /**
     * Builds three goods every time but returns only a prefix chosen by count: 0 gives one item, 1
     * gives two, and any other value, negative ones included, gives all three. Each call creates
     * new objects, so lists from separate calls never share items.
     */
    public static List<NewGoodsEntity> newGoodsTest(int count){
        List<NewGoodsEntity> goodsEntities = new ArrayList<>();
        NewGoodsEntity goods = new NewGoodsEntity();
        // The first and third goods carry a label and the second does not, so a layout can be
        // checked both with and without a label row.
        goods.image = "http://img.shop.example/01161122a00e873a812e40a785aa853d21e2b5eb.jpg";
        goods.label = "满20减1";
        goods.title = "Femfresh 私处护理洗液 250mL";
        goods.sale_price = "300";
        goods.sale_tag_price = "2000";
        goods.action = new NavigatorTargetEntity();
        goods.action.type = "0";
        goods.action.key = "myCoupon";
        NewGoodsEntity goods1 = new NewGoodsEntity();
        goods1.image = "http://img.shop.example/0116120116dce57d85b64a1fbf26cefada146118.jpg";
        goods1.title = "Blackmores 澳佳宝 天然维生素E面霜 50g*2支";
        // Prices are mixed on purpose: some strings carry a currency sign and some are bare
        // digits, so a view that formats them sees both forms.
        goods1.sale_price = "¥23.11";
        goods1.sale_tag_price = "333";
        goods1.action = new NavigatorTargetEntity();
        goods1.action.type = "0";
        goods1.action.key = "myCoupon";
        NewGoodsEntity goods2 = new NewGoodsEntity();
        goods2.image = "http://img.shop.example/01161201389dbba82b8c46f7b2228a3909e7fcff.jpg";
        goods2.label = "满20减1";
        goods2.title = "Thursday Plantation 星期四农庄 茶树祛痘凝胶 25g";
        goods2.sale_price = "¥923";
        goods2.sale_tag_price = "2123";
        goods2.action = new NavigatorTargetEntity();
        goods2.action.type = "0";
        // Only the third item points its action at a different key from the first two.
        goods2.action.key = "myOrder";
        // Items are always added in the same order, so a longer list always starts with the same
        // items as a shorter one.
        if (count == 0){
            goodsEntities.add(goods);
        }else if (count == 1){
            goodsEntities.add(goods);
            goodsEntities.add(goods1);
        }else {
            goodsEntities.add(goods);
            goodsEntities.add(goods1);
            goodsEntities.add(goods2);
        }
        return goodsEntities;
    }

    /**
     * 订单测试
     */
    public static List<OrderListEntity> orderList(){
        List<OrderListEntity> orderListEntities = new ArrayList<>();
        OrderListEntity orderListEntity = new OrderListEntity();
        orderListEntity.mall_title = "amazon未生成包裹，商品状态值相同";
        // Case 0 yields a single package with one goods item and no navigator list.
        orderListEntity.package_list = packageList(0);
        orderListEntity.pay_price = "302.00";
        orderListEntity.relief_amount = "123";
        orderListEntity.order_new_status = new OrderNewStatusEntity();
        orderListEntity.order_new_status.title = "已下单";
        orderListEntities.add(orderListEntity);

        OrderListEntity orderListEntity1 = new OrderListEntity();
        orderListEntity1.mall_title = "6pm未生成包裹，商品状态不一致";
        // Case 1 yields one package whose three goods each carry their own status.
        orderListEntity1.package_list = packageList(1);
        orderListEntity1.pay_price = "302.00";
        orderListEntity1.relief_amount = "123";
        orderListEntities.add(orderListEntity1);

        OrderListEntity orderListEntity2 = new OrderListEntity();
        orderListEntity2.mall_title = "6pm订单中只有一个包裹/含异常";
        // Case 2 yields one package whose single goods item has both a status and an attached
        // navigator.
        orderListEntity2.package_list = packageList(2);
        orderListEntity2.pay_price = "302.00";
        orderListEntity2.relief_amount = "123";
        orderListEntity2.order_new_status = new OrderNewStatusEntity();
        orderListEntity2.order_new_status.title = "商城已发货";
        orderListEntities.add(orderListEntity2);

        OrderListEntity orderListEntity3 = new OrderListEntity();
        orderListEntity3.mall_title = "6pm两个以上包裹/含异常";
        // Case 3 yields three titled packages, each with its own status.
        orderListEntity3.package_list = packageList(3);
        orderListEntity3.pay_price = "302.00";
        orderListEntity3.relief_amount = "123";
        orderListEntities.add(orderListEntity3);

        OrderListEntity orderListEntity4 = new OrderListEntity();
        orderListEntity4.mall_title = "6pm部分包裹生成/含异常";
        // Case 4 yields one titled package followed by one untitled package.
        orderListEntity4.package_list = packageList(4);
        orderListEntity4.pay_price = "302.00";
        orderListEntity4.relief_amount = "123";
        orderListEntities.add(orderListEntity4);
        // Every call hands the whole order list, as returned by GsonUtil.toJson, to FileUtil.write
        // under the name test.txt, so calling this method has a side effect beyond building data.
        FileUtil.write("test.txt", GsonUtil.toJson(orderListEntities));
        return orderListEntities;
    }

    /**
     * 包裹测试
     */
    private static List<OrderPackageEntity> packageList(int type){
        List<OrderPackageEntity> orderPackageEntities = new ArrayList<>();
        if (type == 0){
            OrderPackageEntity orderPackage = new OrderPackageEntity();
            // Both flags false with count 0 gives one goods item with no status and no navigator.
            orderPackage.order_newgoods_list = newGoodsList(false, false, 0);
            orderPackageEntities.add(orderPackage);
        }else if (type == 1){//一个包裹
            OrderPackageEntity orderPackage = new OrderPackageEntity();
            orderPackage.order_newgoods_list = newGoodsList(true, false, 2);
            orderPackage.navigator_list = navigatorList(0);
            orderPackageEntities.add(orderPackage);
        }else if (type == 2){//一个包裹但是含有异常
            OrderPackageEntity orderPackage = new OrderPackageEntity();
            orderPackage.order_newgoods_list = newGoodsList(true, true, 0);
            orderPackage.navigator_list = navigatorList(0);
            orderPackageEntities.add(orderPackage);
        }else if (type == 3){
            OrderPackageEntity orderPackage1 = new OrderPackageEntity();
            orderPackage1.package_title = "包裹1";
            // The first package gets statuses and a navigator on its goods, while the later two
            // get neither, so goods-level and package-level status can be compared in one order.
            orderPackage1.order_newgoods_list = newGoodsList(true, true, 2);
            orderPackage1.navigator_list = navigatorList(1);
            orderPackage1.order_new_status = new OrderNewStatusEntity();
            orderPackage1.order_new_status.title = "商城已发货";

            OrderPackageEntity orderPackage2 = new OrderPackageEntity();
            orderPackage2.package_title = "包裹2";
            // Count 1 gives this package two goods items.
            orderPackage2.order_newgoods_list = newGoodsList(false, false, 1);
            orderPackage2.navigator_list = navigatorList(2);
            orderPackage2.order_new_status = new OrderNewStatusEntity();
            orderPackage2.order_new_status.title = "清关中";

            OrderPackageEntity orderPackage3 = new OrderPackageEntity();
            orderPackage3.package_title = "包裹3";
            orderPackage3.order_newgoods_list = newGoodsList(false, false, 1);
            orderPackage3.navigator_list = navigatorList(1);
            orderPackage3.order_new_status = new OrderNewStatusEntity();
            orderPackage3.order_new_status.title = "清关中";
            // Only the third package sets a title color, so it is drawn differently from the
            // second even though both have the same status title.
            orderPackage3.order_new_status.title_color = "#f81948";
            // Packages are added after all three are built, which keeps them in title order 1, 2,
            // 3.
            orderPackageEntities.add(orderPackage1);
            orderPackageEntities.add(orderPackage2);
            orderPackageEntities.add(orderPackage3);
        }else if (type == 4){
            OrderPackageEntity orderPackage = new OrderPackageEntity();
            orderPackage.package_title = "包裹1";
            orderPackage.order_newgoods_list = newGoodsList(false, false, 2);
            orderPackage.navigator_list = navigatorList(1);
            orderPackage.order_new_status = new OrderNewStatusEntity();
            orderPackage.order_new_status.title = "商城已发货";

            OrderPackageEntity orderPackage1 = new OrderPackageEntity();
            // The second package has no title or package status, only goods-level statuses from
            // the true flag.
            orderPackage1.order_newgoods_list = newGoodsList(true, false, 2);
            orderPackage1.navigator_list = navigatorList(0);
            orderPackageEntities.add(orderPackage);
            orderPackageEntities.add(orderPackage1);
        }
        return orderPackageEntities;
    }

    /**
     * A JSON array of two navigators, each with a before and an after action. In both entries
     * touch_enable is YES before and NO after, so the after state is the one where the button
     * can't be pressed. newGoodsList reads the element at index 1, so the array must keep at least
     * two entries.
     */
    private static String navigatorJson = "[\n" +
            "    {\n" +
            "        \"action_before\": {\n" +
            "            \"action_name\": \"拼团详情\",\n" +
            "            \"action_tips\": \"拼团详情\",\n" +
            "            \"action_target\": {\n" +
            "                \"type\": \"0\",\n" +
            "                \"key\": \"groupDetail\",\n" +
            "                \"args\": \"package_id=25\"\n" +
            "            },\n" +
            "            \"touch_enable\": \"YES\"\n" +
            "        },\n" +
            "        \"action_after\": {\n" +
            "            \"action_name\": \"拼团详情\",\n" +
            "            \"action_tips\": \"拼团详情\",\n" +
            "            \"action_target\": {\n" +
            "                \"type\": \"0\",\n" +
            "                \"key\": \"groupDetail\",\n" +
            "                \"args\": \"package_id=25\"\n" +
            "            },\n" +
            "            \"touch_enable\": \"NO\"\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"action_before\": {\n" +
            "            \"action_name\": \"修改身份证信息\",\n" +
            "            \"action_tips\": \"<font color='#000000'>由于您的身份信息有误，商品无法出库</font>\",\n" +
            "            \"action_target\": {\n" +
            "                \"type\": \"0\",\n" +
            "                \"key\": \"modifyIdCard\",\n" +
            "                \"args\": \"order_no=1606232045493346265G15193tf8&type=1\"\n" +
            "            },\n" +
            "            \"touch_enable\": \"YES\",\n" +
            "            \"action_color\": \"#f81948\"\n" +
            "        },\n" +
            "        \"action_after\": {\n" +
            "            \"action_name\": \"身份证审核中\",\n" +
            "            \"action_tips\": \"\",\n" +
            "            \"action_target\": {\n" +
            "                \"type\": \"0\",\n" +
            "                \"key\": \"modifyIdCard\",\n" +
            "                \"args\": \"order_no=1606232045493346265G15193tf8&type=1\"\n" +
            "            },\n" +
            "            \"touch_enable\": \"NO\"\n" +
            "        }\n" +
            "    }\n" +
            "]";

    /**
     * Type 0 returns the two navigators built in this method. Any other value, type 1 included,
     * returns the list parsed from navigatorJson.
     */
    private static List<NavigatorEntity> navigatorList(int type){

        List<NavigatorEntity> navigatorEntities = new ArrayList<>();
        NavigatorEntity navigator = new NavigatorEntity();
        navigator.action_before = new NavigatorActionEntity();
        navigator.action_before.action_name = "查看物流";
        navigator.action_before.action_tips = "查看物流";
        navigator.action_before.action_target = new NavigatorTargetEntity();
        navigator.action_before.action_target.type = "0";
        navigator.action_before.action_target.key = "globalExpress";
        navigator.action_before.action_target.args = "order_no=1702131653097284143301560&goods_id=713615&sku_seq=2818082";
        navigator.action_before.touch_enable = "YES";
        // Only the before action of the first navigator has button tips, so only that state can
        // show an extra hint.
        navigator.action_before.button_tips = "更新了22条物流";
        navigator.action_after = new NavigatorActionEntity();
        navigator.action_after.action_name = "查看物流";
        navigator.action_after.action_tips = "查看物流";
        navigator.action_after.action_target = new NavigatorTargetEntity();
        navigator.action_after.action_target.type = "0";
        navigator.action_after.action_target.key = "globalExpress";
        navigator.action_after.action_target.args = "order_no=1702131653097284143301560&goods_id=713615&sku_seq=2818082";
        // The first navigator's before and after actions point at the same target with the same
        // args, so only the tips differ between the two states.
        navigator.action_after.touch_enable = "YES";

        NavigatorEntity navigator1 = new NavigatorEntity();
        navigator1.action_before = new NavigatorActionEntity();
        navigator1.action_before.action_name = "查看红包";
        navigator1.action_before.action_tips = "查看红包";
        navigator1.action_before.action_target = new NavigatorTargetEntity();
        navigator1.action_before.action_target.type = "0";
        navigator1.action_before.action_target.key = "myCoupon";
        navigator1.action_before.touch_enable = "YES";
        // The second navigator changes both its name and its target key between before and after,
        // and only the before state sets a color.
        navigator1.action_before.action_color = "#f81948";
        navigator1.action_after = new NavigatorActionEntity();
        navigator1.action_after.action_name = "拼团";
        navigator1.action_after.action_tips = "拼团";
        navigator1.action_after.action_target = new NavigatorTargetEntity();
        navigator1.action_after.action_target.type = "0";
        navigator1.action_after.action_target.key = "group";
        navigator1.action_after.touch_enable = "YES";
        if (type == 0){
            navigatorEntities.add(navigator);
            navigatorEntities.add(navigator1);
        }else if (type == 1){
            // The parsed list has two entries, the same count as type 0.
            navigatorEntities = GsonUtil.fromJson(navigatorJson, new TypeToken<List<NavigatorEntity>>(){}.getType());
        }else {
            navigatorEntities.add(navigator);
            navigatorEntities.add(navigator1);
            navigatorEntities = GsonUtil.fromJson(navigatorJson, new TypeToken<List<NavigatorEntity>>(){}.getType());
        }
        return navigatorEntities;
    }

    /**
     * 测试新订单商品状态
     * @param isShowStatus 是否显示商品状态
     */
    private static List<OrderNewGoodsEntity> newGoodsList(boolean isShowStatus, boolean hasNavigator, int count){
        List<OrderNewGoodsEntity> newGoodsEntities = new ArrayList<>();
        OrderNewGoodsEntity newGoods1 = new OrderNewGoodsEntity();
        newGoods1.image = "http://img.shop.example/01161122a00e873a812e40a785aa853d21e2b5eb.jpg";
        newGoods1.label = "满20减1";
        newGoods1.title = "Femfresh 私处护理洗液 250mL";
        newGoods1.sale_price = "300";
        newGoods1.sale_tag_price = "2000";
        newGoods1.seq = "颜色111：White";
        // The number field holds display text with its prefix, such as x1, not a bare number.
        newGoods1.number = "x1";
        newGoods1.action = new NavigatorTargetEntity();
        newGoods1.action.type = "0";
        newGoods1.action.key = "myCoupon";
        if (isShowStatus) {
            newGoods1.order_new_status = new OrderNewStatusEntity();
            newGoods1.order_new_status.title = "已下单";
        }
        if (hasNavigator){
            // The JSON is parsed again on each call with hasNavigator true, and only the second
            // array element is kept. With the current text that is the entry whose before action
            // carries a color and whose after action has empty tips.
            List<NavigatorEntity> navigatorEntities = GsonUtil.fromJson(navigatorJson, new TypeToken<List<NavigatorEntity>>(){}.getType());
            newGoods1.navigator = navigatorEntities.get(1);
        }

        OrderNewGoodsEntity newGoods2 = new OrderNewGoodsEntity();
        newGoods2.image = "http://img.shop.example/0116120116dce57d85b64a1fbf26cefada146118.jpg";
        newGoods2.title = "Blackmores 澳佳宝 天然维生素E面霜 50g*2支";
        newGoods2.sale_price = "¥23.11";
        newGoods2.sale_tag_price = "333";
        // The second and third goods have long spec strings, so a view can be checked with text
        // that wraps.
        newGoods2.seq = "颜色222：White/Copper Metallic/S/COOL GREY  尺码：11.5 宽度：B-MediumW";
        newGoods2.number = "x2";
        newGoods2.action = new NavigatorTargetEntity();
        newGoods2.action.type = "0";
        newGoods2.action.key = "myCoupon";
        if (isShowStatus){
            newGoods2.order_new_status = new OrderNewStatusEntity();
            newGoods2.order_new_status.title = "下单失败";
            newGoods2.order_new_status.title_color = "#f81948";
        }
        OrderNewGoodsEntity newGoods3 = new OrderNewGoodsEntity();
        newGoods3.image = "http://img.shop.example/01161201389dbba82b8c46f7b2228a3909e7fcff.jpg";
        newGoods3.label = "满20减1";
        newGoods3.title = "Thursday Plantation 星期四农庄 茶树祛痘凝胶 25g";
        newGoods3.sale_price = "¥923";
        newGoods3.sale_tag_price = "2123";
        newGoods3.seq = "颜色：White/Copper Metallic/S/COOL GREY  尺码：11.5 宽度：B-MediumW";
        newGoods3.number = "x1";
        newGoods3.action = new NavigatorTargetEntity();
        newGoods3.action.type = "0";
        // The third goods item never gets a status or navigator, whatever the flags, so count 2
        // always ends with an item that has neither.
        newGoods3.action.key = "myOrder";

        if (count == 0){
            newGoodsEntities.add(newGoods1);
        }else if (count == 1){
            newGoodsEntities.add(newGoods1);
            newGoodsEntities.add(newGoods2);
        }else {
            newGoodsEntities.add(newGoods1);
            newGoodsEntities.add(newGoods2);
            newGoodsEntities.add(newGoods3);
        }
        return newGoodsEntities;
    }

    /**
     * Combines one profile header, marked as followed, with the ten-entry list from
     * getDiscoveryList.
     */
    public static ProfileModel profileModel(){
        ProfileModel profileModel = new ProfileModel();
        profileModel.profile_info = new ProfileInfoEntity();
        profileModel.profile_info.avatar = "http://avatar.example/users/upload_avatars/1/avatar.jpg?imageMogr2/auto-orient/strip|imageView2/1/w/120/h/120";
        profileModel.profile_info.name = "帅哥";
        profileModel.profile_info.has_followed = "YES";
        profileModel.discovery_list = getDiscoveryList();
        return profileModel;
    }
    /**
     * Returns one discovery with id 111 and profile id 201560, liked, with a like count of 10. The
     * article has no text or images, so only the header and like row have data.
     */
    public static DiscoveryEntity getDiscoveryEntity() {
        ProfileInfoEntity infoEntity = new ProfileInfoEntity();
        infoEntity.avatar = "http://avatar.example/users/upload_avatars/1/avatar.jpg?imageMogr2/auto-orient/strip|imageView2/1/w/120/h/120";
        infoEntity.name = "帅哥";
        infoEntity.has_followed = "YES";
        DiscoveryEntity entity = new DiscoveryEntity();
        entity.discovery_id = "111";
        entity.profile_info = new ProfileInfoEntity();
        entity.profile_info.profile_id = "201560";
        entity.profile_info.avatar = "http://avatar.example/users/upload_avatars/1/avatar.jpg?imageMogr2/auto-orient/strip|imageView2/1/w/120/h/120";
        entity.profile_info.name = "帅哥";
        entity.article_info = new ArticleEntity();
        entity.article_info.like = new LikeEntity();
        entity.article_info.like.has_like = "YES";
        entity.article_info.like.like_count = "10";
        return entity;
    }

    /**
     * Repeats the discovery built in getDiscoveryEntity and adds a comment count. Related goods
     * come from four calls to newGoodsTest(2) at three items each, giving 12 items, which matches
     * relate_goods_count.
     */
    public static DiscoveryDetailModel discoveryDetailModel(){
        DiscoveryDetailModel detailModel = new DiscoveryDetailModel();
        detailModel.discovery = new DiscoveryEntity();
        detailModel.discovery.discovery_id = "111";
        detailModel.discovery.profile_info = new ProfileInfoEntity();
        detailModel.discovery.profile_info.profile_id = "201560";
        detailModel.discovery.profile_info.avatar = "http://avatar.example/users/upload_avatars/1/avatar.jpg?imageMogr2/auto-orient/strip|imageView2/1/w/120/h/120";
        detailModel.discovery.profile_info.name = "帅哥";
        detailModel.discovery.article_info = new ArticleEntity();
        detailModel.discovery.article_info.like = new LikeEntity();
        detailModel.discovery.article_info.like.has_like = "YES";
        detailModel.discovery.article_info.like.like_count = "10";
        detailModel.discovery.article_info.comment_count = "341";
        detailModel.relate_goods_count = "12";
        detailModel.relate_goods_list = newGoodsTest(2);
        // addAll works because newGoodsTest returns an ArrayList that the caller owns and can
        // change.
        detailModel.relate_goods_list.addAll(newGoodsTest(2));
        detailModel.relate_goods_list.addAll(newGoodsTest(2));
        detailModel.relate_goods_list.addAll(newGoodsTest(2));
        return detailModel;
    }

    /**
     * Pairs ten tags from getTagsList with ten discovery entries from getDiscoveryList.
     */
    public static DiscoveryModel discoveryModel() {
        DiscoveryModel discoveryModel = new DiscoveryModel();
        discoveryModel.tags_list = getTagsList();
        discoveryModel.discovery_list = getDiscoveryList();
        return discoveryModel;
    }

    /**
     * Builds ten tags. The id is one less than the loop index, so ids run from -1 to 8 while the
     * names run from 0 to 9; for example i = 0 gives id -1 with name 标签0.
     */
    public static List<DiscoveryTagEntity> getTagsList() {
        List<DiscoveryTagEntity> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DiscoveryTagEntity entity = new DiscoveryTagEntity();
            entity.tag_id = String.valueOf(i - 1);
            entity.tag_name = "标签" + i;
            list.add(entity);
        }
        return list;
    }

    /**
     * Builds ten entries whose ids are the loop index as text, from 0 to 9. Only entry 0 gets
     * profile id 201560, the same id used by getDiscoveryEntity and discoveryDetailModel; the rest
     * have no profile id.
     */
    public static List<DiscoveryEntity> getDiscoveryList() {
        List<DiscoveryEntity> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DiscoveryEntity entity = new DiscoveryEntity();
            entity.discovery_id = i + "";
            entity.profile_info = new ProfileInfoEntity();
            if (i == 0){
                entity.profile_info.profile_id = "201560";
            }
            entity.profile_info.avatar = "http://avatar.example/users/upload_avatars/1/avatar.jpg?imageMogr2/auto-orient/strip|imageView2/1/w/120/h/120";
            entity.profile_info.name = "帅哥" + i;
            entity.article_info = new ArticleEntity();
            entity.article_info.intro_text = "在异步加载成功设置监听，成功的时候，我们把BitmapDrawable的bitmap赋上我们异步得到的Bitmap对象在重新绘制，就可以显示出图片";
            entity.article_info.intro_imgs = new ArrayList<>();
            // Even entries get one intro image and odd entries get three, so single and
            // multi-image layouts alternate down the list.
            if (i % 2 == 0){
                entity.article_info.intro_imgs.add("https://img.shop.example/01170519b7d12b9a0fba4d01ab7ad235e8c35738.jpg");
            }else {
                entity.article_info.intro_imgs.add("https://img.shop.example/0117051975b8fdb6367e44ce945d1a3510ddcf6d.jpg");
                entity.article_info.intro_imgs.add("https://img.shop.example/01170519b3b28bfc193841869d789b055c62dcff.jpg");
                entity.article_info.intro_imgs.add("https://img.shop.example/01170111a4b01801e09049fc88b9155057ca6b0e.jpg");
            }
            entity.article_info.like = new LikeEntity();
            // Only entries 0, 4 and 8 are liked.
            entity.article_info.like.has_like = i % 4 == 0 ? "YES" : "NO";
            // The count is built by string concatenation, not addition: i = 3 gives 103, not 13.
            entity.article_info.like.like_count = "10" + i;
            list.add(entity);
        }
        return list;
    }

    /**
     * Builds ten comments. Each from-user id is the loop index, and the time text puts the digit
     * after a leading 3; for example i = 5 gives 35秒前.
     */
    public static DiscussModel getDiscussList(){
        DiscussModel discussModel = new DiscussModel();
        discussModel.discuss_list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DiscussEntity entity = new DiscussEntity();
            entity.from_user = new UserEntity();
            entity.from_user.user_id = i + "";
            entity.from_user.user_nick = "李明" + i;
            entity.time = "3" + i + "秒前";
            // Even entries get short content and odd entries use the longer escaped literal, so
            // short and wrapping comments alternate.
            if (i % 2 == 0){
                entity.content = "啦啦啦啦啦啦" + i;
            }else {
                entity.content = "\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566" + i;
            }
            // Only entries 0, 4 and 8 get a reply target. Its user id equals the from-user id of
            // the same entry, while its nickname is different.
            if (i % 4 == 0){
                entity.to_user = new UserEntity();
                entity.to_user.user_id = i + "";
                entity.to_user.user_nick = "帅哥" + i;
            }
            discussModel.discuss_list.add(entity);
        }
        return discussModel;
    }

    public static ArticleContentEntity getArticleContentEntity(){
        ArticleContentEntity entity = new ArticleContentEntity();
        entity.content = "虽然上面也说了一点注意事项，但这里必须要特别提醒一下其他朋友。第一点，护照要在办理第一步之前扫描一下，而且最好是有复印件拿在手上 @image@ 六，那只能等多两天到下周一才能收到回复，所以宁愿自己少睡一点也最好早点去把该办的事情办了，该问的问题问了，自己也安心不是? @image@ 啦啦啦啦啦";
        entity.image_list = new ArrayList<>();
        ArticleImageEntity unImgEntity = new ArticleImageEntity();
        unImgEntity.image_url = "https://img.shop.example/011705234c40e8f0a86845059530ae11ac94c3c9.jpg";
        entity.image_list.add(unImgEntity);
        ArticleImageEntity imgEntity = new ArticleImageEntity();
        imgEntity.image_url = "http://img.social.example/mw690/image.jpg";
        entity.image_list.add(imgEntity);
        return entity;
    }

    /**
     * Returns eight fixed tags with ids 0 to 7 in insertion order. The names range from one
     * character to a long phrase, so tag layout can be checked at both widths.
     */
    public static List<DiscoveryTagEntity> getDiscoveryTagEntities(){
        List<DiscoveryTagEntity> tagEntityList = new ArrayList<>();
        DiscoveryTagEntity utlTest1 = new DiscoveryTagEntity();
        utlTest1.tag_name = "很有味道";
        utlTest1.tag_id = "0";
        tagEntityList.add(utlTest1);
        DiscoveryTagEntity utlTest2 = new DiscoveryTagEntity();
        utlTest2.tag_name = "阿黛尔";
        utlTest2.tag_id = "1";
        tagEntityList.add(utlTest2);
        DiscoveryTagEntity utlTest3 = new DiscoveryTagEntity();
        utlTest3.tag_name = "#世界爆款仅限本店";
        utlTest3.tag_id = "2";
        tagEntityList.add(utlTest3);
        DiscoveryTagEntity utlTest4 = new DiscoveryTagEntity();
        utlTest4.tag_name = "中";
        utlTest4.tag_id = "3";
        tagEntityList.add(utlTest4);
        DiscoveryTagEntity utlTest5 = new DiscoveryTagEntity();
        utlTest5.tag_name = "女魔头";
        utlTest5.tag_id = "4";
        tagEntityList.add(utlTest5);
        DiscoveryTagEntity utlTest6 = new DiscoveryTagEntity();
        utlTest6.tag_name = "超级无敌长的 TAG 你看你怎么来和我比";
        utlTest6.tag_id = "5";
        tagEntityList.add(utlTest6);
        DiscoveryTagEntity utlTest7 = new DiscoveryTagEntity();
        utlTest7.tag_name = "BITCH";
        utlTest7.tag_id = "6";
        tagEntityList.add(utlTest7);
        DiscoveryTagEntity utlTest8 = new DiscoveryTagEntity();
        utlTest8.tag_name = "NIKE";
        utlTest8.tag_id = "7";
        tagEntityList.add(utlTest8);
        return tagEntityList;
    }
}
