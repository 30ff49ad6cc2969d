package com.ralvovo.model;

/**
 * One choice in a single- or multiple-choice list: an id, the text shown, the owner uid it
 * belongs to and whether it is checked.
 */
public class OptionItem {

    private String id;
    private String name;
    private String ownerUid;
    private boolean checked;

    public OptionItem(String id, String name, String ownerUid, boolean checked) {
        this.id = id;
        this.name = name;
        this.ownerUid = ownerUid;
        this.checked = checked;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getOwnerUid() {
        return this.ownerUid;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setSelected(boolean checked) {
        this.checked = checked;
    }
}
