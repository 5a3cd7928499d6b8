/*
 * Stores an order's recipient, coordinates, status and sort fields as a greenDAO row, with Lombok
 * generating accessors and constructors.
 */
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
public class OrderExpress {
    @Id(autoincrement = true)
    private Long id;

    /**
     * A plain insert that repeats a non-null uuid breaks this constraint, though SQLite allows
     * many rows with a null uuid.
     */
    @Unique
    private String uuid;

    private String driverCode;

    private String code;

    private String externalNumber;

    /**
     * This is a primitive, so it reads 0 until set, as photoCheckStatus and sort do.
     */
    private int status;

    private String arrangeCode;

    private String blockCode;

    private int photoCheckStatus;

    private String fullName;

    private String summaryAddress;

    private String mobile;

    private String lat;

    private String lng;

    private int sort;

    private String orderMark;

    private String cageNumber;
}
