/*
 * Holds app-wide values in one lazily created object: default screen size, a device token and a
 * Context. Get the object through shared() and call init on it, because init returns the static
 * instance rather than this.
 */
package cn.bridedex.dutyfreeshop.utils;

import android.content.Context;

public class DataShareUtils {

    private static DataShareUtils mShared = null;

    private Context mContext = null;

    public float screenWidth = 480.0f;
    public float screenHeight = 0.0f;
    public String deviceToken = "";

    public static DataShareUtils shared(){
        synchronized (DataShareUtils.class){
            if(mShared == null){
                mShared =  new DataShareUtils();
            }
        }
        return mShared;
    }

    public DataShareUtils(){

    }

    public DataShareUtils init(Context context){
        this.mContext = context;
        return mShared;
    }

    public Context getContext(){
        return this.mContext;
    }

    public void clean(){

    }
}
