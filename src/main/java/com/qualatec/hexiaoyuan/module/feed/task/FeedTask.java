/*
 * Holds one pending feed post in an ORMLite table: local image paths, the URLs of images already
 * uploaded, and the LinkText body, with each list or object serialized into one column. Iterating
 * a task yields the work still left, in order: each path not yet uploaded, then the LinkText. The
 * size of urls therefore acts as the upload cursor.
 */
package com.qualatec.hexiaoyuan.module.feed.task;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.LinkText;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 表示一个 Feed 的一次提交(包含图片上传和请求提交)。
 *
 * 包含未上传的图片列表，已上传的图片列表，以及文本消息。有后台任务逐个将未上传的图片上传，
 * 最后提交成功，更新UI。这个类充当了图片列表的持久化Adapter。
 */
@DatabaseTable(tableName = "FeedTask")
public class FeedTask implements Iterable<Object> {

	public static final int TYPE_INIT = 1;
	public static final int TYPE_PROGRESS = 2;
	public static final int TYPE_FINISH = 3;

	/**
	 * The caller assigns fakeId as the primary key; it is not generated.
	 */
	@DatabaseField(id = true, columnName = "fakeId")
	public long fakeId;

	@DatabaseField(columnName = "amusementId")
	public long amusementId;

	@DatabaseField(columnName = "picPaths", dataType = DataType.SERIALIZABLE)
	public ArrayList<String> picPaths = new ArrayList<String>();

	@DatabaseField(columnName = "linkText", dataType = DataType.SERIALIZABLE)
	public LinkText linkText;

	@DatabaseField(columnName = "urls", dataType = DataType.SERIALIZABLE)
	public ArrayList<String> urls = new ArrayList<String>();

	@Override
	public Iterator<Object> iterator() {
		return new FeedTaskIterator();
	}

	/** 从第一张未上传的图片开始依次返回图片路径，最后返回文本消息。 */
	private class FeedTaskIterator implements Iterator<Object> {
		private int position;
		public FeedTaskIterator() {
			// The iterator starts past the images whose URLs are already recorded. With 3 paths
			// and 1 URL it yields paths 1 and 2, then linkText, so a resumed task skips finished
			// uploads.
			this.position = urls.size();
		}
		@Override
		public boolean hasNext() {
			return position < picPaths.size() + 1;
		}
		@Override
		public Object next() {
			// The post-increment means position - 1 reads the old position. When the old position
			// equals picPaths.size(), the one extra step returns linkText.
			return position++ < picPaths.size() ? picPaths.get(position - 1) : linkText;
		}
		@Override
		public void remove() {}
	}

	@Override
	public String toString() {
		return "[fakeId:" + fakeId + " amusementId:" + amusementId + " picPaths:" + picPaths + " linkText:"
				+ linkText + " urls:" + urls + "]";
	}

}
