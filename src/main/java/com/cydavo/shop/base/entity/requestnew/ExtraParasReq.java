/*
 * Holds six payment fields for the payer as strings: tax numbers, name, email, country code and
 * installments.
 */
package com.cydavo.shop.base.entity.requestnew;

public class ExtraParasReq {
    private String pay_cpf;
    private String pay_userName;
    private String pay_email;
    private String pay_cnpj;
    private String pay_countryCode;
    private String pay_installments;

    /**
     * Like every getter here, this maps null to "", so a serialized request never carries a null
     * for an unset field.
     */
    public String getPay_installments() {
        return pay_installments == null ? "" : pay_installments;
    }

    /**
     * Installments are kept as text, so any number must be formatted by the caller before it is
     * stored.
     */
    public void setPay_installments(String pay_installments) {
        this.pay_installments = pay_installments;
    }

    public String getPay_cpf() {
        return pay_cpf == null ? "" : pay_cpf;
    }

    public void setPay_cpf(String pay_cpf) {
        this.pay_cpf = pay_cpf;
    }

    public String getPay_cnpj() {
        return pay_cnpj == null ? "" : pay_cnpj;
    }

    public void setPay_cnpj(String pay_cnpj) {
        this.pay_cnpj = pay_cnpj;
    }

    public String getPay_userName() {
        return pay_userName == null ? "" : pay_userName;
    }

    public void setPay_userName(String pay_userName) {
        this.pay_userName = pay_userName;
    }

    public String getPay_email() {
        return pay_email == null ? "" : pay_email;
    }

    public void setPay_email(String pay_email) {
        this.pay_email = pay_email;
    }

    public String getPay_countryCode() {
        return pay_countryCode == null ? "" : pay_countryCode;
    }

    public void setPay_countryCode(String pay_countryCode) {
        this.pay_countryCode = pay_countryCode;
    }
}
