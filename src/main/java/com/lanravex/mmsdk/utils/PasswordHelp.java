/*
 * Moves login data saved in two files under a per-package data directory into SharedPreferences.
 * compatible() checks for the user file u.u and calls readPassword(), which parses its JSON and
 * decrypts fields with a serialized SecretKey read from a.a. It then saves the name and tokens
 * under "sdkInfo" and calls clearAll(), which deletes both files. Every path is built from
 * getSDPath and MMContext.getGameActivity(), so the game activity must be available before any
 * call.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.lanravex.mmsdk.logic.MMContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordHelp {
    public static void compatible()
    {
        File path=getUserPath();
        if(path.exists())
        {
            // readPassword returns null when the file is missing or its JSON lacks a key. Index 2
            // holds the raw "ial" text, which counts as auto-login only when it is exactly "true".
            String str[]=readPassword();
            if(str!=null)
            {
                String name=str[0];
                String token=str[1];
                boolean isAutoLogin="true".equals(str[2]);
                try {
                    HashMap<String, String>map=new HashMap<String, String>();
                    // With auto-login the token is stored as userToken; otherwise userToken is
                    // stored empty. Any non-empty token is still kept as backupUserToken: for
                    // example, ial "false" with token "abc" gives userToken "" and backupUserToken
                    // "abc".
                    if(isAutoLogin)
                    {
                        map.put("userToken",token);
                    }
                    else
                    {
                        map.put("userToken","");
                    }
                    if(!TextUtils.isEmpty(token))
                    {
                        map.put("backupUserToken",token);
                    }
                    map.put("userName",name);
                    CacheDataUtil.saveToSharedPreferences( MMContext.getGameActivity().getApplicationContext(),  "sdkInfo",  map);

                    // The files are deleted only after the save returns normally; if anything
                    // before this throws, both files stay and the next call tries again.
                    clearAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @NonNull
    private static File getUserPath() {
        // For package p the result is <base>/data/p/u.u, where <base> is chosen by getSDPath.
        File path = getSDPath();
        path = new File(path, "data/" + MMContext.getGameActivity().getPackageName());
        FileUtils.judeDirExists(path);
        path = new File(path, "u.u");
        return path;
    }

    @NonNull
    private static File getKeyPath() {
        File path = getSDPath();
        path = new File(path, "data/" + MMContext.getGameActivity().getPackageName());
        FileUtils.judeDirExists(path);
        path = new File(path, "a.a");
        return path;
    }

    public static void clearAll()
    {
        File keyFile=getKeyPath();
        File userFile=getUserPath();
        // The boolean results of delete are ignored, so a missing or undeletable file passes
        // silently.
        keyFile.delete();
        userFile.delete();
    }


    public static String[] readPassword()
    {
        String[] result=null;

        File path=getUserPath();
        if(!path.exists())
        {
            return result;
        }
        try {
            JSONObject jsonObject=new JSONObject(toConvertString(path));
            // All five keys are required: getString throws for any missing one, which leaves
            // result null, so a partial file is treated like no file.
            String name=jsonObject.getString("n");
            String token=jsonObject.getString("t");
            String phone=jsonObject.getString("ph");
            String ain=jsonObject.getString("ial");
            String pain=jsonObject.getString("ipl");
            // Layout of the result: [0] name, [1] token, [2] raw ial flag, [3] phone, [4] raw ipl
            // flag. The two flags are not decrypted.
            result=new String[5];
            result[0]=decryptField(name);
            result[1]= decryptField(token);
            result[2]=ain;
            result[3]= decryptField(phone);
            result[4]=pain;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String decryptField(String str)
    {
        // An empty field is returned unchanged. If the key file is absent or unreadable, the
        // stored Base64 text is returned as-is. A decryption failure returns null.
        if(!TextUtils.isEmpty(str))
        {
            File keyPath = getKeyPath();

            // The key file is read from disk again for every field, so one readPassword call reads
            // it three times.
            SecretKey key = readKey(keyPath.toString());

            if(key != null){
                return  decoder3DES(Base64.decode(str.getBytes(), Base64.DEFAULT), key);
            }
        }

        return str;
    }
    public static SecretKey readKey(String path) {
        SecretKey key = null;

        File file = new File(path);
        if(file.exists()) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(path);
                ObjectInputStream in = new ObjectInputStream(fin);
                // The key file holds a Java-serialized SecretKey; any read or cast failure is
                // printed and null is returned.
                key = (SecretKey)in.readObject();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fin != null) {
                        fin.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        return key;
    }
    private static String decoder3DES(byte[]str,SecretKey generateSecret)
    {
        String resultStr = null;
        try {
            // Decrypts with DES in CBC mode with PKCS5 padding. Any failure, such as a mismatched
            // key or bad padding, is printed and the method returns null.
            Cipher deCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            deCipher.init(Cipher.DECRYPT_MODE, generateSecret);
            byte[] pasByte = deCipher.doFinal(str);
            resultStr = new String(pasByte, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return resultStr;
    }
    public static String toConvertString(File file)  {
        StringBuffer res=new StringBuffer();
        FileInputStream fin = null;
        InputStreamReader reader = null;
        BufferedReader buffReader = null;

        try {
            fin = new FileInputStream(file);
            reader = new InputStreamReader(fin);
            buffReader = new BufferedReader(reader);
            String strTmp = "";
            while((strTmp = buffReader.readLine())!=null){
                // Each line is followed by "<br>", so a file "a\nb" becomes "a<br>b<br>". A read
                // error keeps what was read so far, and a file that cannot be opened gives "".
                res.append(strTmp + "<br>");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try{
                if(reader != null){
                    reader.close();
                    reader.close();
                }
                if(buffReader != null){
                    buffReader.close();
                }
                if(fin != null){
                    fin.close();
                }
            }catch (IOException e){
            }
        }

        return res.toString();
    }

    public static  File getSDPath(){
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if   (sdCardExist)
        {
            // On API 18 and above, and whenever external storage is not mounted, the app-private
            // directory from getDir("file") is used; only older devices with mounted storage use
            // the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                sdDir = MMContext.getGameActivity().getDir("file", Context.MODE_PRIVATE);
            }
            else {
                sdDir = Environment.getExternalStorageDirectory();//获取根目录
            }
        }
        else {

            sdDir = MMContext.getGameActivity().getDir("file", Context.MODE_PRIVATE);
        }

        return sdDir;
    }
}
