/*
 * Declares four private String fields and no constructors or accessors.
 */
package app.telvetra.ifund.model;

public class P2PRegisterData {
    private String UserName;
    private String IdType;/*身份证类型*/
    private String UsrId; /*ID信息*/

    private String UsrCustId;
}
