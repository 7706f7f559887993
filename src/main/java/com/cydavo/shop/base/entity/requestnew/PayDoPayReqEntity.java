package com.cydavo.shop.base.entity.requestnew;

public class PayDoPayReqEntity {
}
