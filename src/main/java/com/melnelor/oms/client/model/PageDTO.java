package com.melnelor.oms.client.model;

import java.util.List;

/**
 * @ClassName PageDTO
 * @Description One page of records; total counts all matches, not only this page
 */
public class PageDTO<T> {

    private List<T> content;
    private Long total;

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }
}
