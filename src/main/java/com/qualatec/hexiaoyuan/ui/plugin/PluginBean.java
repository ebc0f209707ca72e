/*
 * ORMLite table row for a plugin, converting between the thrift Plugin type and stored rows. Rows
 * are keyed by the plugin type's integer value. Each row also keeps the new-message count's type,
 * its value as text, its content and its time. Conversion to rows copies the count, but conversion
 * back to Plugin restores only the id, icon URL and title.
 */
package com.qualatec.hexiaoyuan.ui.plugin;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.Count;
import com.qualatec.thrift.cloudcampus.Plugin;
import com.qualatec.thrift.cloudcampus.PluginType;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "PluginBean")
public class PluginBean {

    /**
     * Marked as the id column, so there is at most one row per plugin type value.
     */
    @DatabaseField(columnName = "pluginId", id = true)
    public int pluginId;

    @DatabaseField(columnName = "iconUrl")
    public String iconUrl;

    @DatabaseField(columnName = "title")
    public String title;

    @DatabaseField(columnName = "countType")
    public int countType;

    /**
     * Stored as text. PluginHelper parses it as a number for CountType_Num and compares it with
     * "0" for other types.
     */
    @DatabaseField(columnName = "value")
    public String countValue;

    @DatabaseField(columnName = "content")
    public String content;

    @DatabaseField(columnName = "time")
    public long time;

    /**
     * No-argument constructor, which ORMLite needs to build rows from the table.
     */
    public PluginBean() {
    }

    /**
     * A null list gives null rather than an empty list, and the output keeps the input order.
     */
    public static List<Plugin> toPluginList(List<PluginBean> beanList) {
        List<Plugin> pluginList = null;

        if (beanList != null) {
            pluginList = new ArrayList<>(beanList.size());
            for (PluginBean bean : beanList) {
                pluginList.add(toPlugin(bean));
            }
        }

        return pluginList;
    }

    private static Plugin toPlugin(PluginBean bean) {
        Plugin plugin = new Plugin();
        plugin.setPluginId(PluginType.findByValue(bean.pluginId));
        plugin.setIconUrl(bean.iconUrl);
        plugin.setTitle(bean.title);

        return plugin;
    }

    public static List<PluginBean> toBeanList(List<Plugin> pluginList) {
        List<PluginBean> beanList = null;
        if (pluginList != null) {
            beanList = new ArrayList<>(pluginList.size());
            for (Plugin plugin : pluginList) {
                beanList.add(toBean(plugin));
            }
        }

        return beanList;
    }

    private static PluginBean toBean(Plugin plugin) {
        PluginBean bean = new PluginBean();

        // getPluginId() must not return null, or getValue() throws NullPointerException.
        bean.pluginId = plugin.getPluginId().getValue();
        bean.iconUrl = plugin.getIconUrl();
        bean.title = plugin.getTitle();
        Count count = plugin.getNewMsgCount();
        if (count != null) {
            bean.content = count.getContent();
            bean.time = count.getTime();
            // A count without a type leaves countType at its default of 0.
            if (count.getType() != null) {
                bean.countType = count.getType().getValue();
            }
            // The value becomes text, e.g. 5 becomes "5". Without a count, countValue stays null.
            bean.countValue = count.getValue() + "";
        }

        return bean;
    }
}
