/*
 * Extends a file duplicate record with a list of further FileDuplicateInfo records, so one entry
 * carries its own fields plus its duplicates.
 */
package com.pritevel.codex.svs.pojo;

import java.util.List;

public class FileDuplicateDetail extends FileDuplicateInfo {

    private List<FileDuplicateInfo> duplicateList;

    public List<FileDuplicateInfo> getDuplicateList() {
        return duplicateList;
    }

    public void setDuplicateList(List<FileDuplicateInfo> duplicateList) {
        this.duplicateList = duplicateList;
    }
}
