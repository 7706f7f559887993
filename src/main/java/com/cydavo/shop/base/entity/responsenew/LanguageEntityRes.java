package com.cydavo.shop.base.entity.responsenew;

public class LanguageEntityRes {
}
