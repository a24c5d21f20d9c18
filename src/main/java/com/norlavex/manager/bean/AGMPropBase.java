/*
 * Holds key/value settings in a HashMap, with FileUtil doing the reading, parsing and saving. The
 * file is either named under Settings.externalFileDir or given as a full path. Each load remembers
 * its path and passes the same map to FileUtil.loadPropData. setValue writes the whole map back to
 * the last remembered path. Static helpers convert between language codes and positions in a fixed
 * table.
 */
package com.norlavex.manager.bean;

import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;

import java.io.File;
import java.util.HashMap;

public class AGMPropBase {
    /**
     * Positions 0 and 1 both hold zh_CN.
     */
    private static String[] mLanguageArr = new String[] {
            "zh_CN", "zh_CN","en_US","zh_TW","ko_KR","ja_JP","en_GB","en_CA","fr_FR","de_DE","it_IT","fr_CA"
    };

    protected HashMap<String, String> mCurrProp = new HashMap<String, String>();
    protected String mFilePathString = null;

    /**
     * @param fileName file name under the external file dir
     */
    public void loadPropByName(String fileName) {
        if(fileName != null && !fileName.equals("")) {
            mFilePathString = Settings.externalFileDir + File.separator + fileName;
            // An empty name changes nothing. If the read returns null, the map is left as it was,
            // but the remembered path has already been updated.
            byte[] data = FileUtil.readByteFromFile(mFilePathString);
            if(data != null) {
                FileUtil.loadPropData(data, mCurrProp);
            }
        }
    }

    public void loadPropByPath(String filePath) {
        if(filePath != null && !filePath.equals("")) {
            mFilePathString = filePath;
            byte[] data = FileUtil.readByteFromFile(mFilePathString);
            if(data != null) {
                FileUtil.loadPropData(data, mCurrProp);
            }    
        }
    }
    
    public String getValue(String key) {
        String valueStr = "";
        // A missing key gives an empty string, never null.
        if(mCurrProp != null && !key.equals("")) {
            valueStr = mCurrProp.get(key);
        }
        if(valueStr == null) {
          valueStr = ""; 
        }
        return valueStr;
    }
    
    public void setValue(String key, String value) {
        // Blank keys or values are ignored, and each accepted put saves the full map at once.
        if(!FormatUtil.isStringBlank(value) && !FormatUtil.isStringBlank(key)) {
            mCurrProp.put(key, value);
            FileUtil.savePropData(mFilePathString, mCurrProp);
        }
    }
    
    public int getSize() {
        return mCurrProp!= null ? mCurrProp.size() : 0;
    }
    
    public HashMap<String, String> getProp() {
        return mCurrProp;
    }
   
    /********************************************* Common Tool function *******************************************/
    public static int getLanguageIndexByStr(String languageStr) {
        int currLanguageIndex = -1;
        // The first match wins, so zh_CN gives 0, and an unknown code gives -1.
        for(int i=0; i<mLanguageArr.length; i++) {
            if(mLanguageArr[i].equals(languageStr)) {
                currLanguageIndex = i;
                break;
            }
        }
        return currLanguageIndex;
    }
    
    public static String getLanguageStrByIndex(int index) {
        String currLanguageStr = "";
        // Only indexes 1 to 11 map to a code; for example, 3 gives zh_TW. Index 0 and anything out
        // of range give an empty string.
        if(index >= 1 && index <= 11) {
            currLanguageStr = mLanguageArr[index];
        }
        return currLanguageStr;
    }
}
