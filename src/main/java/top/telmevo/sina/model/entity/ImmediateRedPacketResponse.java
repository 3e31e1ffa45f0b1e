/*
 * Plain data holder pairing one User record with a list of Prise entries. Neither nested class
 * validates or converts anything; each getter returns its stored field and each setter replaces
 * it. The outer constructor keeps the references it is given, so later changes to the caller's
 * list show through getPrises.
 */
package top.telmevo.sina.model.entity;

import java.util.List;

public class ImmediateRedPacketResponse {

    /**
     * May be null, since neither the constructor nor setUser checks it.
     */
    private User user;
    private List<Prise> prises;

    /**
     * The only constructor, so the class has no no-argument form; callers must pass both parts,
     * though null is not rejected.
     */
    public ImmediateRedPacketResponse(User user, List<Prise> prises) {
        this.user = user;
        this.prises = prises;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Prise> getPrises() {
        return prises;
    }

    public void setPrises(List<Prise> prises) {
        this.prises = prises;
    }

    /**
     * Static nested class, so instances can be created without an outer
     * ImmediateRedPacketResponse.
     */
    public static class Prise {
        /**
         * roll剩余派送数量
         */
        private int residuecount;
        /**
         * roll详解
         */
        private String rolldetails;
        /**
         * 总概率
         */
        private double totalprobability;
        /**
         * roll开始时间
         */
        private String vaildstarttime;
        /**
         * roll备注
         */
        private String rollremark;
        /**
         * roll关联标题
         */
        private String rolltitle;
        /**
         * 折扣
         */

        private double discount;
        /**
         * roll 本体id
         */

        private int iD;
        /**
         * 汇总roll类型
         */

        private int type;
        /**
         * roll结束时间
         */

        private String vaildendtime;

        /**
         * Kept next to residuecount as a separate count; no relation between the two is enforced
         * here.
         */
        private int usecount;

        public int getResiduecount() {
            return residuecount;
        }

        public void setResiduecount(int residuecount) {
            this.residuecount = residuecount;
        }

        public String getRolldetails() {
            return rolldetails;
        }

        public void setRolldetails(String rolldetails) {
            this.rolldetails = rolldetails;
        }

        public double getTotalprobability() {
            return totalprobability;
        }

        public void setTotalprobability(double totalprobability) {
            this.totalprobability = totalprobability;
        }

        public String getVaildstarttime() {
            return vaildstarttime;
        }

        public void setVaildstarttime(String vaildstarttime) {
            this.vaildstarttime = vaildstarttime;
        }

        public String getRollremark() {
            return rollremark;
        }

        public void setRollremark(String rollremark) {
            this.rollremark = rollremark;
        }

        public String getRolltitle() {
            return rolltitle;
        }

        public void setRolltitle(String rolltitle) {
            this.rolltitle = rolltitle;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        /**
         * The field is named iD but the accessors are getID and setID, so bean introspection
         * reports the property as ID.
         */
        public int getID() {
            return iD;
        }

        public void setID(int iD) {
            this.iD = iD;
        }

        /**
         * Returns the raw int type code; nothing in this class interprets its values.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getVaildendtime() {
            return vaildendtime;
        }

        public void setVaildendtime(String vaildendtime) {
            this.vaildendtime = vaildendtime;
        }

        public int getUsecount() {
            return usecount;
        }

        public void setUsecount(int usecount) {
            this.usecount = usecount;
        }
    }

    /**
     * Static nested holder for the user side of the reply, with plain fields and no checks.
     */
    public static class User {
        private String phone;
        private String imageUrl;
        private String name;
        /**
         * 即时领取对应roll名称
         */
        private String prizeRolltitle;
        /**
         * long here, while Prise stores its iD as int, so the two IDs need a cast to be compared
         * as the same type.
         */
        private long iD;
        /**
         * 即时领取创建时间
         */
        private String prizeCreatetime;
        /**
         * 即时领取剩余数量
         */
        private int prizeResiduecount;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrizeRolltitle() {
            return prizeRolltitle;
        }

        public void setPrizeRolltitle(String prizeRolltitle) {
            this.prizeRolltitle = prizeRolltitle;
        }

        public long getID() {
            return iD;
        }

        public void setID(long iD) {
            this.iD = iD;
        }

        public String getPrizeCreatetime() {
            return prizeCreatetime;
        }

        public void setPrizeCreatetime(String prizeCreatetime) {
            this.prizeCreatetime = prizeCreatetime;
        }

        /**
         * Plain int with no range check, so whatever value is set is returned as is.
         */
        public int getPrizeResiduecount() {
            return prizeResiduecount;
        }

        public void setPrizeResiduecount(int prizeResiduecount) {
            this.prizeResiduecount = prizeResiduecount;
        }
    }
}
