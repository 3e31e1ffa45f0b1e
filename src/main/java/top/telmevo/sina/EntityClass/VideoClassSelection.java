/*
 * Represents one entry in a sectioned list. The (boolean, String) constructor passes a header flag
 * and title, and the other constructor wraps a `ClassVideo.DataBean` item. `isChecked` adds a
 * selection flag on top of the section entry and starts as false.
 */
package top.telmevo.sina.EntityClass;

import com.chad.library.adapter.base.entity.SectionEntity;

public class VideoClassSelection extends SectionEntity<ClassVideo.DataBean> {
    private boolean isChecked;

    public VideoClassSelection(boolean isHeader, String header) {
        super(isHeader,header);
    }

    public VideoClassSelection(ClassVideo.DataBean dataBean) {
        super(dataBean);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
