/*
 * Loads a text file from the app's assets as a String, in one of two ways. getString reads UTF-8
 * lines, trims each one and joins them with no separator. It returns "" if the asset cannot be
 * opened and null on a later read error. txt2String decodes the raw bytes as UTF-8 and keeps line
 * breaks, rethrowing an IOException wrapped in a RuntimeException.
 */
package com.zenvono.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsTxt2String {

	public static void main(String args[]) {

	}

	public static String getString(Context ctx, String path){
		String lineTXT = null;
		String fileContent = "";
		String encoding = "UTF-8";
		InputStream instream;
		try {
			instream = ctx.getResources().getAssets().open(path);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		InputStreamReader inputreader;
		try {
			inputreader = new InputStreamReader(instream, encoding);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		BufferedReader buffreader = new BufferedReader(inputreader);
		try {
			while ((lineTXT = buffreader.readLine()) != null) {
				// For example, the lines "  a " and "b" give "ab", so line breaks and leading or
				// trailing spaces are lost.
				fileContent += lineTXT.toString().trim();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return fileContent;
	}
	
	public static String txt2String(Context ctx,String path){
        String res = "";
        String encoding = "UTF-8";
        try{
            InputStream in= ctx.getResources().getAssets().open(path);
            int length=in.available();
            // The buffer is sized by available() and filled by a single read call, so the result
            // holds only the bytes that call stored.
            byte [] buffer=new byte[length];
            in.read(buffer);
            in.close();
            res=new String(buffer,encoding);
        }catch(IOException e){
            throw new RuntimeException(e);
        }        
        return res;  
    }  

}
