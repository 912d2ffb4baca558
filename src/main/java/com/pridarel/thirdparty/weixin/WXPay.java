/*
 * Implements a payment channel that sends an order to the WeChat app through its open SDK and
 * tracks whether a payment is in flight. doPayReq reads the signed order fields from the order's
 * extra data, registers the app ID and sends the request. onPayResult clears the in-flight flag
 * and forwards the result to PayApi. onResume uses that flag to report a payment the user left
 * without a result.
 */
package com.pridarel.thirdparty.weixin;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pridarel.pay.IPayInterface;
import com.pridarel.pay.OrderBean;
import com.pridarel.pay.PayApi;
import com.pridarel.utils.ToastUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPay implements IPayInterface{


    static final String PAY_TYPE = "wechat";
    private static WXPay sInstance;
    /**
     * Overwritten by each doPayReq with the order's appid; getAppid lets other classes in this
     * package read the ID of the latest order.
     */
    private static String APP_ID = "";

    /**
     * True from the moment a request is about to be sent until onPayResult runs.
     */
    private boolean paying = false;

    public static WXPay getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new WXPay();
        return sInstance;
    }

    static String getAppid() {
        return APP_ID;
    }

    @Override
    public void initCfg(String cfg) {
    }

    @Override
    public String getType() {
        return PAY_TYPE;
    }

    @Override
    public void doPayReq(OrderBean bean) {
        // Extra data must be a JSONObject holding appid, partnerid, prepayid, noncestr, package,
        // timestamp and sign; any missing key throws JSONException and ends in the failure toast.
        JSONObject obj = (JSONObject)bean.getExtraData();
        try {
            if(obj == null){
                ToastUtil.showToast(Cocos2dxActivity.getContext(), "下单失败!！");
                return;
            }
            APP_ID = obj.getString("appid");
            Log.i("WXPay", "APP_ID="+APP_ID);
            final IWXAPI msgApi = WXAPIFactory.createWXAPI(Cocos2dxActivity.getContext(), APP_ID);
            // 将该app注册到微信
            msgApi.registerApp(APP_ID);
            Log.i("WXPay", "44444444444444");
            if(!msgApi.isWXAppInstalled()) {
                Toast.makeText(Cocos2dxActivity.getContext(), "请安装微信！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Set only after the installed check passes, so a missing WeChat app never leaves a
            // payment marked in flight.
            paying = true;
            PayReq req = new PayReq();
            req.appId = APP_ID;
            req.partnerId = obj.getString("partnerid");
            req.prepayId = obj.getString("prepayid");
            req.nonceStr = obj.getString("noncestr");
            req.packageValue = obj.getString("package");
            req.timeStamp = obj.getString("timestamp");
            req.sign = obj.getString("sign");
            Log.i("WXPay", "66666666666666666");
            msgApi.sendReq(req);
        }
        catch (JSONException e) {
            ToastUtil.showToast(Cocos2dxActivity.getContext(), "下单失败！"+e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onPayResult(String payType, int code) {
        paying = false;
        PayApi.onPayResult(payType, code);
    }

    public static void onResume(Context context) {
        // Returning to the app while a payment is still marked in flight reports code -2 for it.
        if (getInstance().paying) {
            getInstance().onPayResult(PAY_TYPE, -2);
        }
    }
}
