/*
 * Mutable holder for three boolean flags: whether local loading and server loading have finished,
 * and an update flag that callers can read and set.
 */
package top.telmevo.sina.EntityClass.event;

public class EventLoadOver {
    private boolean localOver;
    private boolean serverOver;
    /**
     * Starts as true, while the other two flags default to false until set.
     */
    private boolean isUpdate=true;

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }




    public boolean isLocalOver() {
        return localOver;
    }

    public void setLocalOver(boolean localOver) {
        this.localOver = localOver;
    }

    public boolean isServerOver() {
        return serverOver;
    }

    public void setServerOver(boolean serverOver) {
        this.serverOver = serverOver;
    }
}
