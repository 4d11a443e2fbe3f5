/*
 * Reads the keyboard layout from an XML resource into a static list of KeyBean entries.
 * GetKeyboard walks the parser's events and, on each Layout start tag, hands the parser to
 * parseKeyLayout. That method consumes events up to the matching Layout end tag and builds a Key
 * and a KeyBean for every Key start tag. Because the list is static and reused, a list returned
 * earlier changes on the next call. A sleep helper and a touch-callback interface sit alongside.
 */
package com.dalvazo.client.view.keyboard;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.view.MotionEvent;

import com.dalvazo.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 应用功能：虚拟键盘码值解析工具类
 */
public class KeyboardUtils {
    /**
     * A single-method callback that passes a MotionEvent to whoever implements it.
     */
    public interface DragTouch {
        void TouchCallView(MotionEvent motionEvent);
    }

    private static final String XML_TAG_LAYOUT = "Layout";
    private static final String XML_TAG_KEY = "Key";
    /**
     * Holds the result of the latest parse; parseKeyLayout appends to it directly rather than
     * returning keys.
     */
    private static final ArrayList<KeyBean> addKeyBean = new ArrayList<>();

    /**
     * The shared list is emptied and filled again with the layout's keys on each call, and the
     * same instance is returned.
     */
    public static ArrayList<KeyBean> GetKeyboard(Context context){
        // Without this, keys from earlier calls would stay in the list and appear twice.
        addKeyBean.clear();
        try {
            XmlResourceParser xmlResourceParser = context.getResources().getXml(R.xml.qwerty_keyboard);
            // After parseKeyLayout returns, the parser sits on the Layout end tag, and the next()
            // below moves past it, so several Layout elements would be parsed one after another.
            while (xmlResourceParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                // 遇到一个标签解析出数据
                if ((xmlResourceParser.getEventType() == XmlPullParser.START_TAG) && xmlResourceParser.getName().equals(XML_TAG_LAYOUT)) {
                    // 解析键盘
                    parseKeyLayout(context, xmlResourceParser);
                }
                // 获取下一个标签
                xmlResourceParser.next();
            }
            xmlResourceParser.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addKeyBean;
    }

    /**
     * Expects the parser to be on a Layout start tag and leaves it on the matching Layout end tag.
     */
    private static void parseKeyLayout(Context mContext, XmlResourceParser xmlResourceParser) throws XmlPullParserException,
            IOException{
        String tag = null;
        do {
            // 获取下一个标签
            xmlResourceParser.next();
            tag = xmlResourceParser.getName();
            // 循环过程中获取到 Key 标签
            if ((xmlResourceParser.getEventType() == XmlPullParser.START_TAG) && (tag).equals(XML_TAG_KEY)) {
                Key.KeyAttributes keyAttr = new Key.KeyAttributes();
                // 解析 Key 标签属性
                keyAttr.keyFunction = getStringAttributeValue(xmlResourceParser, "keyFunc", "");
                keyAttr.mainLabel = getStringAttributeValue(xmlResourceParser, "keyLabel", "");
                keyAttr.shiftLabel = getStringAttributeValue(xmlResourceParser, "shiftLabel", "");
                // keyCode falls back to 0 when the attribute is absent.
                keyAttr.keyCode = xmlResourceParser.getAttributeIntValue(null, "keyCode", 0);
                // 使用解析的属性创建 Key 对象
                Key key = new Key(mContext, keyAttr);
                KeyBean kb = new KeyBean();
                kb.setKey(key);
                kb.setKeyLabel(keyAttr.mainLabel);
                kb.setIsselect(false);
                kb.setCode(keyAttr.keyCode);
                Log.e("parseKeyLayout","key:"+keyAttr.mainLabel+"keyCode:"+keyAttr.keyCode);
                addKeyBean.add(kb);
            }
            // 直到遇到 Layout 闭合标签结束
        } while (!((xmlResourceParser.getEventType() == XmlPullParser.END_TAG) && (tag)
                .equals(XML_TAG_LAYOUT)));
    }

    private static String getStringAttributeValue(XmlResourceParser attrs, String name,
                                                  String defaultValue) {
        // A null result means the attribute is missing, which selects the default.
        String value = attrs.getAttributeValue(null, name);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    /**
     * Blocks the calling thread for the given number of milliseconds; an interrupt is logged and
     * not rethrown, so the method just returns early.
     */
    public static void Sleep(int time){
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            Log.e("Sleep","e:"+e.toString());
            e.printStackTrace();
        }
    }
}
