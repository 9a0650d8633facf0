/*
 * Holds an order's detail as plain data. The outer bean keeps amount, hasPay, mustPay and vouchers
 * as strings, plus a comment and one nested Order. Order carries ids, names, phones, coordinates,
 * timestamps and integer codes, with constants for refund, referrer, type and status values. Both
 * classes are mutable and Serializable and contain no logic beyond getters and setters, so any
 * parsing of the string amounts or checking of codes happens in callers. Unset fields keep Java
 * defaults, except that many Order text fields start as empty strings instead of null.
 */
package com.dortefen.peilian.entities;

import java.io.Serializable;

public class OrderDetailBean implements Serializable {
    /**
     * Fixed so a serialized OrderDetailBean stays readable after recompiling, as long as this
     * value and the field layout stay compatible.
     */
    private static final long serialVersionUID = -5882553108666027406L;

    /**
     * Stored as text; nothing here parses or checks it, so conversion is the caller's job, and it
     * is null until set.
     */
    private String amount;//总费用
    /**
     * Separate from Order's own comment field; this one starts as null while Order.comment starts
     * as an empty string.
     */
    private String comment;
    /**
     * hasPay and mustPay are strings like amount, so any arithmetic between them needs parsing
     * first; both are null until set.
     */
    private String hasPay;
    private String mustPay;
    private String vouchers;//优惠券信息，如【满场2减1】
    /**
     * Null until setOrder is called, so anything reading getOrder must handle null.
     */
    private Order order;

    public Order getOrder() {
        return order;
    }

    /**
     * Stores the reference as given, so later changes made through that Order object are visible
     * here too.
     */
    public void setOrder(Order order) {
        this.order = order;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * No format check: any string, including empty or null, is stored.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getHasPay() {
        return hasPay;
    }

    public void setHasPay(String hasPay) {
        this.hasPay = hasPay;
    }

    public String getMustPay() {
        return mustPay;
    }

    public void setMustPay(String mustPay) {
        this.mustPay = mustPay;
    }

    public String getVouchers() {
        return vouchers;
    }

    public void setVouchers(String vouchers) {
        this.vouchers = vouchers;
    }

    /**
     * Static, so an Order can be built and serialized without an enclosing OrderDetailBean; it
     * must be Serializable because the outer bean holds one and Java serialization writes it along
     * with the outer object.
     */
    public static class Order implements Serializable {
        //////////////////////////////////// center_drawback始 /////////////////////////////////////
        public static final int NOT_DROWBACK = 0;// 未申请退款
        public static final int PRE_DROWBACK = 1;// 预申请退款

        /**
         * Holds the referrer values 0, 1, 2, 3 and 5, so a loop over it never yields 4.
         */
        public static int[] ALL_REFERRE = new int[]{0, 1, 2, 3, 5};// 所有的接单来源
        
        public static final int TYPE_PEILIAN = 0;
        public static final int TYPE_PEIJIA = 1;
        //////////////////////////////////// center_drawback结束 ////////////////////////////////////
        
        
        public static final int AWAIT_ASSIGN = 10;// 订单状态_待配
        /**
         * The status codes step by 10 from 10 to 40; status starts at 0, which matches none of
         * them, so an Order built without setStatus is in no listed state.
         */
        public static final int HAS_ASSIGNED = 20;// 订单状态_已配
        public static final int HAS_DONE = 30;// 订单状态_已完成
        public static final int HAS_CANCELED = 40;// 订单状态_已取消

        /**
         * The getter is isInsurance, the JavaBeans form for a boolean property, so bean-based
         * tools see a property named insurance.
         */
        private boolean insurance = false;

        /**
         * Ids are primitives, so an unset id reads as 0 rather than null, and code cannot tell an
         * id of 0 from a missing one.
         */
        private long orderid;
        private int activityid;
        private long userid;
        private int cityid;
        private int cartypeid;
        /**
         * Dates are raw long values; this class applies no unit, time zone or conversion, and each
         * is 0 until set.
         */
        private long createdate;
        private long assignalbledate;
        private long assigndate;
        private long canceldate;
        private long updatedate;
        private long expectcoachid;
        /**
         * These text fields start as empty strings, so their getters return an empty string rather
         * than null until a setter stores something else, null included.
         */
        private String expectcoachname = "";
        private String expectcoachphone = "";
        private long actualcoachid;
        private String actualcoachname = "";
        private String actualcoachphone = "";
        private long coursepid;
        private String coursename = "";
        /**
         * Coordinates default to 0.0, so an unset position reads as latitude and longitude 0 and
         * cannot be told apart from a real point there.
         */
        private double userlon;// 用户位置
        private double userlat;// 用户位置
        private String drivelocation = "";// 学车地位置
        private long drivedate;
        /**
         * Price is a float, so fractional amounts are subject to binary rounding; unlike the outer
         * amount string it is numeric.
         */
        private float drivetotalprice;
        private String userphone = "";
        private String userinfo = "";
        private int status;
        private int referrer;
        private int source;
        private int iscommented;
        private int isvisited;
        private double userendlon;// 交车经纬度
        private double userendlat;// 交车经纬度
        /**
         * taketoken, msgtoken and confirmtoken have no initializer and so start as null, unlike
         * the neighbouring empty-string fields.
         */
        private String taketoken;
        private String msgtoken;
        private int isdel;
        private int iscomplaints;
        private String bak = "";
        private int levelid;
        private long nextcourseid;
        private String nextcoursename = "";
        private int isconfirm;
        private int ordertype;
        private String confirmtoken;
        /**
         * endlocation and sourceip also start as null, not as empty strings.
         */
        private String endlocation;
        private long confirmdate;
        private long visitdate;
        private long driveenddate;
        /**
         * Float, 0 until set; the class itself states no unit.
         */
        private float drivedistance;
        private long remarkdate;
        private String transmission = "";
        private String comment = "";
        private int timelength;
        private String cartypename = "";
        private String username = "";
        private String useridcard = "";
        private String sourceip;
        /**
         * arrive and ifarrive are separate ints with separate accessors; setting one does not
         * change the other.
         */
        private int arrive;
        private String remark = "";
        private String orderremark = "";
        private String opertremark = "";
        //订单是否到达学习地点
        private int ifarrive=0;
        //订单是否支付
        private int ifpay=0;
        /**
         * The explicit 0 initializers on ifarrive, ifpay and paytype match Java's default for int,
         * so removing them would change nothing.
         */
        private int paytype=0;//支付类型
        //优惠券
        private String couponcode;//优惠券的名字
        /**
         * The coupon id is a String, not a number, and both coupon fields start as null.
         */
        private String couponcodeID;//优惠券的id
        /**
         * An int with no constants defined in this class; it is separate from ifpay and status,
         * and nothing keeps them consistent.
         */
        private int orderpaystatus;//订单的支付状态,
        

        /**
         * Accessors in Order return and store values as they are, with no copying, validation or
         * conversion.
         */
        public long getDrivedate() {
            return drivedate;
        }

        public void setDrivedate(long drivedate) {
            this.drivedate = drivedate;
        }

        public long getCreatedate() {
            return createdate;
        }

        public void setCreatedate(long createdate) {
            this.createdate = createdate;
        }

        public long getUpdatedate() {
            return updatedate;
        }

        public void setUpdatedate(long updatedate) {
            this.updatedate = updatedate;
        }

        public long getAssignalbledate() {
            return assignalbledate;
        }

        public void setAssignalbledate(long assignalbledate) {
            this.assignalbledate = assignalbledate;
        }

        public long getAssigndate() {
            return assigndate;
        }

        public void setAssigndate(long assigndate) {
            this.assigndate = assigndate;
        }

        public long getCanceldate() {
            return canceldate;
        }

        public void setCanceldate(long canceldate) {
            this.canceldate = canceldate;
        }

        public long getConfirmdate() {
            return confirmdate;
        }

        public void setConfirmdate(long confirmdate) {
            this.confirmdate = confirmdate;
        }

        public long getVisitdate() {
            return visitdate;
        }

        public void setVisitdate(long visitdate) {
            this.visitdate = visitdate;
        }

        public long getDriveenddate() {
            return driveenddate;
        }

        public void setDriveenddate(long driveenddate) {
            this.driveenddate = driveenddate;
        }

        public long getRemarkdate() {
            return remarkdate;
        }

        public void setRemarkdate(long remarkdate) {
            this.remarkdate = remarkdate;
        }

        // 开始学车的日期
        private long begindate;

        /**
         * begindate is declared between methods but is an ordinary field, starting at 0 like the
         * other dates.
         */
        public long getBegindate() {
            return begindate;
        }

        public void setBegindate(long begindate) {
            this.begindate = begindate;
        }

        /**
         * getArrive and setArrive are separated by other accessors but both work on the same
         * arrive field.
         */
        public int getArrive() {
            return arrive;
        }

        public double getUserendlon() {
            return userendlon;
        }

        public void setUserendlon(double userendlon) {
            this.userendlon = userendlon;
        }

        public double getUserendlat() {
            return userendlat;
        }

        public void setUserendlat(double userendlat) {
            this.userendlat = userendlat;
        }

        public int getOrdertype() {
            return ordertype;
        }

        public void setOrdertype(int ordertype) {
            this.ordertype = ordertype;
        }

        public String getEndlocation() {
            return endlocation;
        }

        public void setEndlocation(String endlocation) {
            this.endlocation = endlocation;
        }

        public void setArrive(int arrive) {
            this.arrive = arrive;
        }

        // 行驶距离
        public float getDrivedistance() {
            return drivedistance;
        }

        public void setDrivedistance(float drivedistance) {
            this.drivedistance = drivedistance;
        }

        public int getPaytype() {
            return paytype;
        }

        public void setPaytype(int paytype) {
            this.paytype = paytype;
        }

        public String getOpertremark() {
            return opertremark;
        }

        public void setOpertremark(String opertremark) {
            this.opertremark = opertremark;
        }

        /**
         * @return the orderid
         */
        public long getOrderid() {
            return orderid;
        }

        /**
         * @param orderid the orderid to set
         */
        public void setOrderid(long orderid) {
            this.orderid = orderid;
        }

        /**
         * @return the activityid
         */
        public int getActivityid() {
            return activityid;
        }

        /**
         * @param activityid the activityid to set
         */
        public void setActivityid(int activityid) {
            this.activityid = activityid;
        }

        /**
         * @return the orderremark
         */
        public String getOrderremark() {
            return orderremark;
        }

        /**
         * @param orderremark the orderremark to set
         */
        public void setOrderremark(String orderremark) {
            this.orderremark = orderremark;
        }

        /**
         * @return the expectcoachname
         */
        public String getExpectcoachname() {
            return expectcoachname;
        }

        /**
         * @param expectcoachname the expectcoachname to set
         */
        public void setExpectcoachname(String expectcoachname) {
            this.expectcoachname = expectcoachname;
        }

        /**
         * @return the expectcoachphone
         */
        public String getExpectcoachphone() {
            return expectcoachphone;
        }

        /**
         * @param expectcoachphone the expectcoachphone to set
         */
        public void setExpectcoachphone(String expectcoachphone) {
            this.expectcoachphone = expectcoachphone;
        }

        /**
         * @return the actualcoachname
         */
        public String getActualcoachname() {
            return actualcoachname;
        }

        /**
         * @param actualcoachname the actualcoachname to set
         */
        public void setActualcoachname(String actualcoachname) {
            this.actualcoachname = actualcoachname;
        }

        /**
         * @return the actualcoachphone
         */
        public String getActualcoachphone() {
            return actualcoachphone;
        }

        /**
         * @param actualcoachphone the actualcoachphone to set
         */
        public void setActualcoachphone(String actualcoachphone) {
            this.actualcoachphone = actualcoachphone;
        }

        /**
         * @return the coursename
         */
        public String getCoursename() {
            return coursename;
        }

        /**
         * @param coursename the coursename to set
         */
        public void setCoursename(String coursename) {
            this.coursename = coursename;
        }

        /**
         * @return the coursepid
         */
        public long getCoursepid() {
            // coursepid and coursename are independent fields; keeping an id and its name
            // consistent is up to the caller, as with nextcourseid and nextcoursename.
            return coursepid;
        }

        /**
         * @param coursepid the coursepid to set
         */
        public void setCoursepid(long coursepid) {
            this.coursepid = coursepid;
        }

        /**
         * @return the cartypeid
         */
        public int getCartypeid() {
            // cartypeid and cartypename are likewise not linked; setting one leaves the other
            // unchanged.
            return cartypeid;
        }

        /**
         * @param cartypeid the cartypeid to set
         */
        public void setCartypeid(int cartypeid) {
            this.cartypeid = cartypeid;
        }

        /**
         * @return the cartypename
         */
        public String getCartypename() {
            return cartypename;
        }

        /**
         * @param cartypename the cartypename to set
         */
        public void setCartypename(String cartypename) {
            this.cartypename = cartypename;
        }

        /**
         * @return the timelength
         */
        public int getTimelength() {
            return timelength;
        }

        /**
         * @param timelength the timelength to set
         */
        public void setTimelength(int timelength) {
            this.timelength = timelength;
        }

        /**
         * @return the username
         */
        public String getUsername() {
            return username;
        }

        /**
         * @param username the username to set
         */
        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * @return the useridcard
         */
        public String getUseridcard() {
            return useridcard;
        }

        /**
         * @param useridcard the useridcard to set
         */
        public void setUseridcard(String useridcard) {
            this.useridcard = useridcard;
        }

        /**
         * @return the comment
         */
        public String getComment() {
            return comment;
        }

        /**
         * @param comment the comment to set
         */
        public void setComment(String comment) {
            this.comment = comment;
        }

        /**
         * @return the expectcoachid
         */
        public long getExpectcoachid() {
            // expectcoachid and actualcoachid are independent fields, each with its own name and
            // phone fields, and setting one set leaves the other as it was.
            return expectcoachid;
        }

        /**
         * @param expectcoachid the expectcoachid to set
         */
        public void setExpectcoachid(long expectcoachid) {
            this.expectcoachid = expectcoachid;
        }

        /**
         * @return the actualcoachid
         */
        public long getActualcoachid() {
            return actualcoachid;
        }

        /**
         * @param actualcoachid the actualcoachid to set
         */
        public void setActualcoachid(long actualcoachid) {
            this.actualcoachid = actualcoachid;
        }

        /**
         * @return the drivelocation
         */
        public String getDrivelocation() {
            return drivelocation;
        }

        /**
         * @param drivelocation the drivelocation to set
         */
        public void setDrivelocation(String drivelocation) {
            this.drivelocation = drivelocation;
        }

        /**
         * @return the drivetotalprice
         */
        public float getDrivetotalprice() {
            return drivetotalprice;
        }

        /**
         * @param drivetotalprice the drivetotalprice to set
         */
        public void setDrivetotalprice(float drivetotalprice) {
            this.drivetotalprice = drivetotalprice;
        }

        /**
         * @return the userid
         */
        public long getUserid() {
            return userid;
        }

        /**
         * @param userid the userid to set
         */
        public void setUserid(long userid) {
            this.userid = userid;
        }

        /**
         * @return the userphone
         */
        public String getUserphone() {
            return userphone;
        }

        /**
         * @param userphone the userphone to set
         */
        public void setUserphone(String userphone) {
            this.userphone = userphone;
        }

        /**
         * @return the userinfo
         */
        public String getUserinfo() {
            return userinfo;
        }

        /**
         * @param userinfo the userinfo to set
         */
        public void setUserinfo(String userinfo) {
            this.userinfo = userinfo;
        }

        /**
         * @return the status
         */
        public int getStatus() {
            return status;
        }

        /**
         * @param status the status to set
         */
        public void setStatus(int status) {
            // Stores any int; nothing checks that it is one of the status constants above.
            this.status = status;
        }

        /**
         * @return the referrer
         */
        public int getReferrer() {
            return referrer;
        }

        /**
         * @param referrer the referrer to set
         */
        public void setReferrer(int referrer) {
            // Accepts any int, including 4, which ALL_REFERRE does not contain.
            this.referrer = referrer;
        }

        /**
         * @return the source
         */
        public int getSource() {
            return source;
        }

        /**
         * @param source the source to set
         */
        public void setSource(int source) {
            this.source = source;
        }

        /**
         * @return the iscommented
         */
        public int getIscommented() {
            return iscommented;
        }

        /**
         * @param iscommented the iscommented to set
         */
        public void setIscommented(int iscommented) {
            // Flags such as iscommented, isvisited, isdel and iscomplaints are ints, not booleans,
            // so any integer can be stored, and the class defines no values for them.
            this.iscommented = iscommented;
        }

        /**
         * @return the isvisited
         */
        public int getIsvisited() {
            return isvisited;
        }

        /**
         * @param isvisited the isvisited to set
         */
        public void setIsvisited(int isvisited) {
            this.isvisited = isvisited;
        }

        /**
         * @return the userlon
         */
        public double getUserlon() {
            return userlon;
        }

        /**
         * @param userlon the userlon to set
         */
        public void setUserlon(double userlon) {
            // No range check: any double, NaN included, is stored as given.
            this.userlon = userlon;
        }

        /**
         * @return the userlat
         */
        public double getUserlat() {
            return userlat;
        }

        /**
         * @param userlat the userlat to set
         */
        public void setUserlat(double userlat) {
            this.userlat = userlat;
        }

        /**
         * @return the transmission
         */
        public String getTransmission() {
            return transmission;
        }

        /**
         * @param transmission the transmission to set
         */
        public void setTransmission(String transmission) {
            this.transmission = transmission;
        }

        /**
         * @return the isdel
         */
        public int getIsdel() {
            return isdel;
        }

        /**
         * @param isdel the isdel to set
         */
        public void setIsdel(int isdel) {
            this.isdel = isdel;
        }

        /**
         * @return the msgtoken
         */
        public String getMsgtoken() {
            // Returns null until setMsgtoken is called, since the field has no initializer.
            return msgtoken;
        }

        /**
         * @param msgtoken the msgtoken to set
         */
        public void setMsgtoken(String msgtoken) {
            this.msgtoken = msgtoken;
        }

        /**
         * @return the taketoken
         */
        public String getTaketoken() {
            return taketoken;
        }

        /**
         * @param taketoken the taketoken to set
         */
        public void setTaketoken(String taketoken) {
            this.taketoken = taketoken;
        }

        /**
         * @return the iscomplaints
         */
        public int getIscomplaints() {
            return iscomplaints;
        }

        /**
         * @param iscomplaints the iscomplaints to set
         */
        public void setIscomplaints(int iscomplaints) {
            this.iscomplaints = iscomplaints;
        }

        /**
         * @return the bak
         */
        public String getBak() {
            return bak;
        }

        /**
         * @param bak the bak to set
         */
        public void setBak(String bak) {
            // A null argument replaces the empty-string default, so after it getBak returns null.
            this.bak = bak;
        }

        /**
         * @return the levelid
         */
        public int getLevelid() {
            return levelid;
        }

        /**
         * @param levelid the levelid to set
         */
        public void setLevelid(int levelid) {
            this.levelid = levelid;
        }

        /**
         * @return the nextcourseid
         */
        public long getNextcourseid() {
            return nextcourseid;
        }

        /**
         * @param nextcourseid the nextcourseid to set
         */
        public void setNextcourseid(long nextcourseid) {
            this.nextcourseid = nextcourseid;
        }

        /**
         * @return the nextcoursename
         */
        public String getNextcoursename() {
            return nextcoursename;
        }

        /**
         * @param nextcoursename the nextcoursename to set
         */
        public void setNextcoursename(String nextcoursename) {
            this.nextcoursename = nextcoursename;
        }

        /**
         * @return the isconfirm
         */
        public int getIsconfirm() {
            return isconfirm;
        }

        /**
         * @param isconfirm the isconfirm to set
         */
        public void setIsconfirm(int isconfirm) {
            this.isconfirm = isconfirm;
        }

        /**
         * @return the confirmtoken
         */
        public String getConfirmtoken() {
            return confirmtoken;
        }

        /**
         * @param confirmtoken the confirmtoken to set
         */
        public void setConfirmtoken(String confirmtoken) {
            this.confirmtoken = confirmtoken;
        }

        /**
         * @param insurance
         */
        public void setInsurance(boolean insurance) {
            this.insurance = insurance;
        }

        /**
         * @return insurance
         */
        public boolean isInsurance() {
            // No getInsurance exists, so code using get-prefixed names will not find this
            // property.
            return insurance;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            // remark, orderremark and opertremark are three distinct fields, all starting as empty
            // strings; setting one leaves the others unchanged.
            this.remark = remark;
        }

        public int getIfarrive() {
            return ifarrive;
        }

        public void setIfarrive(int ifarrive) {
            this.ifarrive = ifarrive;
        }

        public int getCityid() {
            return cityid;
        }

        public void setCityid(int cityid) {
            this.cityid = cityid;
        }

        public String getSourceip() {
            return sourceip;
        }

        public void setSourceip(String sourceip) {
            this.sourceip = sourceip;
        }

        public int getIfpay() {
            return ifpay;
        }

        public void setIfpay(int ifpay) {
            // Independent of paytype and orderpaystatus; updating one leaves the others as they
            // were.
            this.ifpay = ifpay;
        }

        public String getCouponcode() {
            return couponcode;
        }

        public void setCouponcode(String couponcode) {
            this.couponcode = couponcode;
        }

        public String getCouponcodeID() {
            return couponcodeID;
        }

        public void setCouponcodeID(String couponcodeID) {
            this.couponcodeID = couponcodeID;
        }

        public int getOrderpaystatus() {
            return orderpaystatus;
        }

        public void setOrderpaystatus(int orderpaystatus) {
            this.orderpaystatus = orderpaystatus;
        }

    }


}
