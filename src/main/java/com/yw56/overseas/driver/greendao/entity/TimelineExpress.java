package com.yw56.overseas.driver.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class TimelineExpress {
    /**
     * Leave null before insert so the key is generated.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * One row per code. The table replaces on conflict, so a record fetched by SyncBlockDataWork
     * replaces its stored copy, and a local record that takes the gateway's code on upload
     * replaces a fetched copy of itself that came in first.
     */
    @Unique
    private String code;

    private String operationCode;

    private String operationTime;

    private String businessCode;

    private String reasonCode;

    private String blockCode;

    private String remark;

    private String attachments;

    private String extendInfos;

    /**
     * A primitive int maps to a non-null column and reads 0 when never set.
     */
    private int status;

    private String ext1;

    private String ext2;
}
