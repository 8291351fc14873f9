/*
 * Plain holder for one parsed news row; the parser fills a single instance and stores clones of
 * it.
 */
package com.selnetor.android.sales.util;

public class Message implements Comparable<Message>, Cloneable {
	private String id;
	private String title;
	private String image;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String _id) {
		id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String _title) {
		title = _title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String _image) {
		image = _image;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String _content) {
		content = _content;
	}

	@Override
	public int compareTo(Message another) {
		// Orders by id descending, because the other id is compared against this one; a null
		// argument makes this compare greater.
		return (another == null) ? 1 : another.id.compareTo(this.id);

	}

	@Override
	public Message clone() {
		Message o = null;
		try {
			// super.clone already copies all four references, so the setters only reassign the
			// same values; any failure yields null.
			o = (Message) super.clone();
			// 浅复制时：
			o.setTitle(this.title);
			o.setId(this.id);
			o.setImage(this.image);
			o.setContent(this.content);

		} catch (Exception e) {
			o = null;
		}
		return o;
	}
}
