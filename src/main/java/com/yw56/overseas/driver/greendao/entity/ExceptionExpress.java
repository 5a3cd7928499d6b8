/*
 * Stores one greenDAO row linking a driver, a block and an express code; Lombok generates
 * accessors and both constructors.
 */
package com.yw56.overseas.driver.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class ExceptionExpress {
    @Id(autoincrement = true)
    private Long id;

    /**
     * All three codes are NOT NULL columns, so inserting any of them as null fails.
     */
    @NotNull
    private String driverCode;

    @NotNull
    private String blockCode;

    @NotNull
    private String expressCode;
}
