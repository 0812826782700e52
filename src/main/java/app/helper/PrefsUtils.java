/*
 * Wraps SharedPreferences for stored values. Single values go into one fixed-named preferences
 * file and pass in and out as strings, converted by a type tag such as "integer" or "boolean";
 * lists go into a separate file per key, as a count plus indexed items. clearUserSession builds on
 * removePreference.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PrefsUtils {

    /**
     * Always removes the session id, user id, phone number and email; the saved account, password
     * and remember flag are removed only when isRemembered is false.
     */
    public static void clearUserSession(Context context, boolean isRemembered) {
        removePreference(context, "sessionId");
        removePreference(context, "userId");
        removePreference(context, "phone_number");
        removePreference(context, "user_email");

        if (!isRemembered) {
            removePreference(context, "member_account");
            removePreference(context, "member_password");
            removePreference(context, "remember_pwd");
        }
    }
    //从SharedPreferences当中获取List
    public static ArrayList<String> getStringList(Context mCtx, String key) {
        // Each list lives in its own file named by key, holding key+"Nums" as the count and
        // key+"_item_"+i for each element; e.g. key "tags" with two items reads tagsNums = 2,
        // tags_item_0 and tags_item_1. A missing count gives an empty list and a missing item adds
        // null.
        ArrayList<String> arrayList=new ArrayList<String>();
        SharedPreferences sPreference=mCtx.getSharedPreferences(key, Context.MODE_PRIVATE);
        int size=sPreference.getInt(key+"Nums", 0);
        for(int i=0;i<size;i++){
            String str=sPreference.getString(key+"_item_"+i, null);
            arrayList.add(str);
        }
        return arrayList;
    }

    public static String getPreference(Context context, String key, String valueType){
        SharedPreferences myPreference =  context.getSharedPreferences("com.galdetia.doreamon",Context.MODE_PRIVATE);
        // valueType must not be null; "string" returns null when absent, "integer", "long" and
        // "boolean" return their defaults as text ("0", "0", "false"), and any other type returns
        // an empty string.
        if(valueType.equals("string")){
            return myPreference.getString(key, null);
        }else if(valueType.equals("integer")){
            return String.valueOf(myPreference.getInt(key, 0));
        }else if(valueType.equals("long")){
            return String.valueOf(myPreference.getLong(key, 0L));
        }else if(valueType.equals("boolean")){
            return String.valueOf(myPreference.getBoolean(key, false));
        } else
            return "";
    }

    public static void removePreference(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences("com.galdetia.doreamon", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // commit writes synchronously before returning.
        editor.commit();
    }

    //保存List到SharedPreferences
    public static void putStringList(Context context, String key, List<String> data){
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes the count and items in one commit; items past a shorter new size stay in the file
        // but are never read, since getStringList stops at the count.
        editor.putInt(key+"Nums", data.size());
        for(int i=0;i<data.size();i++){
            editor.putString(key+"_item_"+i, data.get(i));
        }
        editor.commit();
    }

    public static void putPreference(Context context, String key, String value, String valueType){
        SharedPreferences myPreference =  context.getSharedPreferences("com.galdetia.doreamon",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  myPreference.edit();
        if(valueType.equals("string")){
            editor.putString(key, value);
        }else if(valueType.equals("integer")){
            // value is parsed for the numeric and boolean types: Integer.valueOf and Long.valueOf
            // throw NumberFormatException on non-numeric text, and Boolean.valueOf gives false for
            // anything but "true" in any case. An unknown valueType commits with nothing changed.
            editor.putInt(key, Integer.valueOf(value));
        }else if(valueType.equals("long")){
            editor.putLong(key, Long.valueOf(value));
        }else if(valueType.equals("boolean")){
            editor.putBoolean(key, Boolean.valueOf(value));
        }
        editor.commit();
    }

}
