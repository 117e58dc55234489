/*
 * Follows the same layout as NovelDataBase_Impl but for a single DAO: i builds the helper from the
 * config with a RecallDatabaseOpenDelegate given this database and 2, q lists WatchDao_Impl's
 * converters, h names the single table watch, and getWatchDao builds its DAO once.
 */
package com.teltatra.novel.explore.recall.room;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o1.i1_2;
import o1.m0_2;
import o1.t_2;

import recalldao.WatchDao;
import recalldao.WatchDao_Impl;

import r1.m_2;

public final class RecallDatabase_Impl extends RecallDatabase {
  private volatile WatchDao _watchDao;

  @Override
  protected r1.o_2 i(t_2 config) {
    final i1_2 _openCallback = new i1_2(config, new RecallDatabaseOpenDelegate(this, 2), "163f8d41ce400ac7e3c7235d29ba1f36", "d0aaaa89ab9f99d09bd8f4e5edc5092c");
    final m_2 _sqliteConfig = m_2.a(config.a).c(config.b).b(_openCallback).a();
    final r1.o_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<p1.a_2> k(@NonNull final Map<Class<Object>, Object> autoMigrationSpecs) {
    // The map argument is unused; the list is always empty.
    return Arrays.asList();
  }

  @Override
  public Set<Class<Object>> p() {
    final Set<Class<Object>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(WatchDao.class, WatchDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  protected m0_2 h() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new m0_2(this, _shadowTablesMap, _viewTables, "watch");
  }

  @Override
  public WatchDao getWatchDao() {
    // Unlocked fast path; the repeated check under the lock on this keeps racing first callers to
    // one WatchDao_Impl, and the volatile field makes the published object fully visible.
    if (_watchDao != null) {
      return _watchDao;
    } else {
      synchronized(this) {
        if(_watchDao == null) {
          _watchDao = new WatchDao_Impl(this);
        }
        return _watchDao;
      }
    }
  }
}
