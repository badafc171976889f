/*
 * Fieldless type: a JSON object parsed into it keeps none of its keys.
 */
package com.sydarel.govnewsrelease.bean;

public class BlankBean {
}
