/*
 * Finds the path of the first preinstalled wallpaper. It picks a wallpaper directory on the custom
 * partition, or else the product partition, by whichever holds wallpaper_info.xml. It collects
 * file paths from that directory's custom and common subfolders and reads an ordered list of names
 * from the XML. sortList then maps those names to paths by base file name, and getFirstWallpaper
 * returns the path for the first name, or null when any step finds nothing.
 */
package com.android.wallpaper.livepicker.util;

import android.util.Xml;

import com.calvofen.compat.os.EnvironmentNative;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import libcore.io.IoUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileUtils {

    private static String TAG = "FileUtils";
    private static final String WALLPAPER_FILE_DIR = "/decouping_wallpaper";
    /**
     * Resolved once when the class loads; a null directory from the helper falls back to a fixed
     * root path.
     */
    private static final String CUSTOM_PARTITION_WALLPAPER_FILE_DIR =
            EnvironmentNative.getOppoCustomDirectory() != null ? EnvironmentNative
                    .getOppoCustomDirectory().getAbsolutePath()
                    + WALLPAPER_FILE_DIR
                    : "/oppo_custom" + WALLPAPER_FILE_DIR;
    private static final String PRODUCT_PARTITION_WALLPAPER_FILE_DIR =
            EnvironmentNative.getOppoProductDirectory() != null ? EnvironmentNative
                    .getOppoProductDirectory().getAbsolutePath()
                    + WALLPAPER_FILE_DIR
                    : "/oppo_product" + WALLPAPER_FILE_DIR;
    private static final String WALLPAPER_XML_FILE = "wallpaper_info.xml";
    private static final String TAG_WALLPAPER_FILE_NAME_ARRAY = "wallpaper_file_name_array";
    private static final String KEY_WALLPAPER_FILE_PATH = "key_wallpaper_file_path";
    private static final String KEY_WALLPAPER_FILE_NAME_ARRAY = "key_wallpaper_file_name_array";
    private static final String TAG_ITEM = "item";

    /**
     * get wallpaper name and path from wallpaper_info.xml
     * 
     * @return wallpaper name and path maps
     */
    private static HashMap<String, List<String>> getWallpaperResource(
            String wallpaperFileDirectory) {
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        List<String> fileList = new ArrayList<String>();
        File customeDirectory = new File(wallpaperFileDirectory, "custom");
        // Custom files are listed before common ones; sortList's later put wins, so a common file
        // with the same base name replaces a custom one.
        traversWallpaperFile(customeDirectory, fileList);
        File commonDirectory = new File(wallpaperFileDirectory, "common");
        traversWallpaperFile(commonDirectory, fileList);
        map.put(KEY_WALLPAPER_FILE_PATH, fileList);
        File xmlFile = new File(wallpaperFileDirectory, WALLPAPER_XML_FILE);
        parseWallpaperXml(xmlFile, map);
        return map;
    }

    /**
     * parse wallpaper_info.xml
     */
    private static void parseWallpaperXml(File xmlFile, HashMap<String, List<String>> map) {
        // A missing file leaves the map without a name list, which makes getFirstWallpaper return
        // null.
        if (xmlFile == null || !xmlFile.exists()) {
            LogUtils.e(TAG, "parseWallpaperXml wallpaper xml file not exist!!");
            return;
        }
        XmlPullParser xmlPullParser;
        FileInputStream fileInputStream = null;
        try {
            xmlPullParser = Xml.newPullParser();
            fileInputStream = new FileInputStream(xmlFile);
            xmlPullParser.setInput(fileInputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            // Walks every parser event to the end of the document; each array tag found is read by
            // parseWallpaperXmlArray, and a later one overwrites the earlier list under the same
            // key.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (TAG_WALLPAPER_FILE_NAME_ARRAY.equals(xmlPullParser.getName())) {
                            parseWallpaperXmlArray(map, xmlPullParser, TAG_WALLPAPER_FILE_NAME_ARRAY, KEY_WALLPAPER_FILE_NAME_ARRAY);
                        }
                        break;
                }

                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getWallpaperFileArray e = " + e);
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * Collects the text of each item start tag into a new list and stores it under key. nextText
     * leaves the parser on the item's end tag, and next() is called before the loop check, so in a
     * flat list the first END_TAG the check sees is the array's own closing tag, which ends the
     * loop.
     */
    private static void parseWallpaperXmlArray(HashMap<String, List<String>> map,
            XmlPullParser xmlPullParser, String tagItemArray, String key)
            throws XmlPullParserException, IOException {
        List<String> itemList = new ArrayList<String>();
        int innerEventType = 0;
        String insideTagName = null;
        do {
            innerEventType = xmlPullParser.next();
            insideTagName = xmlPullParser.getName();

            if (innerEventType == XmlPullParser.START_TAG
                    && TAG_ITEM.equals(insideTagName)) {
                itemList.add(xmlPullParser.nextText());
            }
        } while ((innerEventType != XmlPullParser.END_TAG)
                && (tagItemArray != insideTagName));
        map.put(key, itemList);
    }

    /**
     * traverse wallpaper directory
     * 
     * @param file directory
     * @param list wallpaper list
     */
    private static void traversWallpaperFile(File file, List<String> list) {
        if (file == null || !file.exists()) {
            LogUtils.e(TAG, "traversWallpaperFile target not exist");
            return;
        }

        // listFiles returns null when the path is not a directory or cannot be read.
        File[] fileList = file.listFiles();
        if (fileList == null) {
            LogUtils.e(TAG, "traversWallpaperFile target is empty");
            return;
        }

        for (File subFile : fileList) {
            // Keeps only regular files whose names contain neither "preview" nor "thumb";
            // subdirectories are not descended into.
            if (subFile.isFile()
                    && !subFile.getName().contains("preview")
                    && !subFile.getName().contains("thumb")) {

                if (!subFile.isDirectory()) {
                    list.add(subFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * get wallpaper name and path from wallpaper_info.xml
     * 
     * @return wallpaper name and path maps
     */
    private static HashMap<String, List<String>> getWallpaperResource() {
        File customPartitionFile = new File(CUSTOM_PARTITION_WALLPAPER_FILE_DIR,
                WALLPAPER_XML_FILE);
        File productPartitionFile = new File(PRODUCT_PARTITION_WALLPAPER_FILE_DIR,
                WALLPAPER_XML_FILE);
        // The custom partition wins when both hold the XML; presence is judged by the XML file
        // alone, not by the image folders.
        if (customPartitionFile.exists()) {
            return getWallpaperResource(CUSTOM_PARTITION_WALLPAPER_FILE_DIR);
        } else if (productPartitionFile.exists()) {
            return getWallpaperResource(PRODUCT_PARTITION_WALLPAPER_FILE_DIR);
        } else {
            LogUtils.e(TAG, "getWallpaperResource no wallpaper file exist");
        }
        return null;
    }

    /**
     * sort the list according to the list fileNameList
     */
    private static List<String> sortList(List<String> filePathList, List<String> fileNameList) {
        List<String> tempList = new ArrayList<String>();
        HashMap<String, String> tempMap = new HashMap<String, String>(50);
        String filePath, fileName;
        for (int i = 0; i < filePathList.size(); i++) {
            filePath = filePathList.get(i);
            int lastDotIndex = filePath.lastIndexOf(".");
            if (lastDotIndex > 0) {
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1, lastDotIndex);
                tempMap.put(fileName, filePath);
            }
        }

        for (int j = 0; j < fileNameList.size(); j++) {
            tempList.add(tempMap.get(fileNameList.get(j)));
        }
        return tempList;
    }

    public static String getFirstWallpaper() {
        HashMap<String, List<String>> map = getWallpaperResource();

        if (map == null) {
            LogUtils.d(TAG, "importInnerWallpaper map null");
            return null;
        }
        List<String> fileNameList = map.get(KEY_WALLPAPER_FILE_NAME_ARRAY);
        List<String> filePathList = map.get(KEY_WALLPAPER_FILE_PATH);

        // Both lists are required; an empty name list means the XML gave no order to follow.
        if (fileNameList == null || fileNameList.size() == 0 || filePathList == null
                || filePathList.size() == 0) {
            LogUtils.d(TAG, "importInnerWallpaper wallpaper fileName or filePath null");
            return null;
        }
        LogUtils.d(TAG, "importInnerWallpaper fileNameList size:" + fileNameList.size()
                + ", filePathList size:" + filePathList.size());
        
        filePathList = sortList(filePathList, fileNameList);
        if (filePathList == null || filePathList.size() == 0) {
            LogUtils.d(TAG, "importInnerWallpaper sort filePathList null");
            return null;
        }
        // The path matched to the first listed name; this is null when that name has no file.
        return filePathList.get(0);
    }

}
