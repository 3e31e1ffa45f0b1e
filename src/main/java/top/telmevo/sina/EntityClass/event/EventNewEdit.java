/*
 * Pairs an int position with a NewsEdit object in a mutable holder; the constructor sets both, and
 * the getters and setters read or replace either one.
 */
package top.telmevo.sina.EntityClass.event;

import top.telmevo.sina.EntityClass.NewsEdit;

public class EventNewEdit {
    private int position;//修改笔记的位置
    private NewsEdit newsEdit;

    public EventNewEdit(int position, NewsEdit newEdit) {
        this.position = position;
        this.newsEdit = newEdit;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The accessor names say NewEdit, but they read and write the newsEdit field.
     */
    public NewsEdit getNewEdit() {
        return newsEdit;
    }

    public void setNewEdit(NewsEdit newEdit) {
        this.newsEdit = newEdit;
    }
}
