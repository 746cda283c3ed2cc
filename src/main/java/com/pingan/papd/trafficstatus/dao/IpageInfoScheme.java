/*
 * Room access to page_info_scheme rows, each holding a page and the link that opened it under an
 * id the database assigns. A REPLACE insert and delete both work by that id.
 */
package com.pingan.papd.trafficstatus.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.pingan.papd.trafficstatus.entity.PageInfoScheme;

import java.util.List;

@Dao
public interface IpageInfoScheme {
    @Query("SELECT * FROM page_info_scheme")
    List<PageInfoScheme> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PageInfoScheme value);

    @Delete
    void delete(PageInfoScheme value);
}
