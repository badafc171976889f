/*
 * Wraps a list of Matrix entries; the field sits below its accessors, which neither Java nor Gson
 * cares about.
 */
package com.sydarel.govnewsrelease.bean;

import java.util.List;

public class MatrixBase {
    public List<Matrix> getList() {
        return list;
    }

    public void setList(List<Matrix> list) {
        this.list = list;
    }

    private List<Matrix> list;
}
