/*
 * Holds string pairs in one static HashMap that every caller shares through the singleton. put
 * with an existing key overwrites the old value, and remove drops the entry.
 */
package com.qualatec.hexiaoyuan.support;

import com.qualatec.common.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局 key/value 小数据存储站
 *
 */
public class KeyValueStore {

    private static Map<String, String> store = new HashMap<String, String>();
    
    private static KeyValueStore instance = new KeyValueStore();
    
    private KeyValueStore(){}
    
    public static KeyValueStore getInstance(){
        return instance;
    }
    
    public void put(String key, String value){
        store.put(key, value);
    }
    
    public String get(String key){
        // A key rejected by CollectionUtils.isEmpty yields an empty string, and an absent key
        // yields null.
        return CollectionUtils.isEmpty((Object) key)? "" : store.get(key);
    }
    
    public void remove(String key){
        store.remove(key);
    }
}
