/*
 * ORMLite row for a hidden chat entry. It holds a title, time, icon, source and a serialized list
 * of plugin cards, and updateMsgBean sums the cards' counts into countValue.
 */
package com.qualatec.hexiaoyuan.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.plugin.card.PluginCard;

import java.util.ArrayList;

/**
 * 隐藏的消息 入口
 */
@DatabaseTable(tableName = "HiddenChatBean")
public class HiddenChatBean {

    /**
     * The database generates this on insert, so new beans leave it at 0.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    @DatabaseField(columnName = "time")
    public long time;

    @DatabaseField(columnName = "title")
    public String title;

    @DatabaseField(columnName = "countType")
    public int countType;

    @DatabaseField(columnName = "countValue")
    public long countValue;

    @DatabaseField(columnName = "content")
    public String content;

    @DatabaseField(columnName = "isHiddenRot")
    public boolean isHiddenRot ;

    @DatabaseField(columnName = "iconUrl")
    public String iconUrl ;

    @DatabaseField(columnName = "from")
    public String from ;

    @DatabaseField(columnName = "msgBaseBeans" ,dataType = DataType.SERIALIZABLE)
    public ArrayList<PluginCard> pluginBaseBeans ;


    /**
     * Only this constructor fills title, from a string resource; the four-argument constructor
     * leaves it null.
     */
    public HiddenChatBean() {
        this.title = MainApplication.getInstance().getString(R.string.temp_chat_title);
    }

    public HiddenChatBean(long time, long countValue,String iconUrl,String from) {
        this.time = time;
        this.countValue = countValue;
        this.iconUrl = iconUrl;
        this.from = from;
    }

    /**
     * 将MsgBaseBean 对象更新到内部
     * */
    public  void updateMsgBean(ArrayList<PluginCard> pluginBaseBeans){
        // A null or empty list is ignored, keeping the previous count and cards.
        if(CollectionUtils.isNotEmpty(pluginBaseBeans)){
            countValue = 0;
            // With isHiddenRot set, the count stays 0 but the cards are still stored.
            if(!isHiddenRot){
                int total = 0;
                for (PluginCard pb:pluginBaseBeans) {
                    // An empty count counts as 0, so cards with "3", "" and "5" give 8. A
                    // non-numeric value throws NumberFormatException after countValue was reset to
                    // 0, and the old list stays.
                    int count = Integer.valueOf(CollectionUtils.isEmpty(pb.countValue)?"0":pb.countValue);
                    total += count;
                }
                countValue = total;
            }
            this.pluginBaseBeans = pluginBaseBeans;
        }
    }
}
