/*
 * Gets the OAID from MdidSdkHelper and caches it in a singleton. Both getters return the cached
 * value if there is one. Otherwise they start the SDK, whose listener stores the OAID. getOAID
 * then polls the cache once a second, while getOAIDAsyn passes the result to its callback. Three
 * init result codes count as failure on both paths.
 */
package com.gj.basemodule.common;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.gj.basemodule.utils.EventLogUtils;

import tv.zenlemex.core.util.AndroidUtils;

public class MdidManager {

    //OAID
    private String OAID;

    private int resultCode;


    /**
     * The listener's failure check reads the resultCode field, which is only updated once InitSdk
     * returns.
     */
    private int CallFromReflect(Context context,final OnResult result) {
        //启动sdk
        resultCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupported, IdSupplier idSupplier) {
                if (idSupplier != null) {
                    OAID = idSupplier.getOAID();
                    if(resultCode!=1008611 && resultCode != 1008612 && resultCode != 1008615){
                        if(result!=null){
                            result.onGetResult(isSupported,null,idSupplier.getOAID());
                        }
                    }
                }
            }
        });
        EventLogUtils.log("MdidManager","init MdidSdk result is :"+resultCode);

        // On a failure code the caller gets isSupport false with an empty message and value, and
        // the listener skips its own callback.
        if(resultCode==1008611 || resultCode == 1008612 || resultCode == 1008615){

            if(result!=null){
                result.onGetResult(false,"","");
            }
        }

        return resultCode;
    }

    public String getOAID() {

        if(!TextUtils.isEmpty(OAID)){
            return OAID;
        }else{
            CallFromReflect(AndroidUtils.getContext(),null);
            if(resultCode==1008611 || resultCode == 1008612 || resultCode == 1008615 ){
               return null;
            }
            // an interrupted wait is not counted as an attempt
            for(int i=0;i<10;){

                try {
                    Thread.sleep(1000);
                    if(!TextUtils.isEmpty(OAID)){
                        return OAID;
                    }
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

    }

    public void getOAIDAsyn(OnResult result) {

        if(!TextUtils.isEmpty(OAID)){
            if(result!=null){
                result.onGetResult(true,null,OAID);
            }
        }else{
            CallFromReflect(AndroidUtils.getContext(),result);

        }

    }

    private MdidManager (){}

    /**
     * Lazily creates the single shared instance under a class lock.
     */
    public static MdidManager getInstance() {
        if (instance == null) {
            synchronized (MdidManager.class) {
                if (instance == null) {
                    instance = new MdidManager();
                }
            }
        }
        return instance;
    }

    private static MdidManager instance;

    public interface OnResult{
        void onGetResult(boolean isSupport,String msg,String value);
    }

}
