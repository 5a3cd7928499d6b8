/*
 * Stores a podPath with its block, express code, uuid, operate time and status as a greenDAO row;
 * Lombok generates accessors and both constructors.
 */
package com.yw56.overseas.driver.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class UploadPodExpress {
    /**
     * Leave this null when inserting so that SQLite assigns the next key.
     */
    @Id(autoincrement = true)
    private Long id;

    private String blockCode;

    private String expressCode;

    private String uuid;

    private String podPath;

    private String operateTime;

    private int status;
}
