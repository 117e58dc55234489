/*
 * Supplies the database base class with its setup values and hands out five DAO objects, each
 * built once on first request. i wraps the config and a NovelDataBaseOpenDelegate in an i1_2,
 * feeds config.a, config.b and that callback through r1.m_2's chained calls, and gives the result
 * to config.c.a to get the helper it returns. k and p return empty collections, q pairs each DAO
 * interface with its _Impl class's getRequiredConverters list, and h passes the five table names
 * to m0_2.
 */
package com.teltatra.novel.data.dao;

import androidx.annotation.NonNull;

import noveldao.ActionDao;
import noveldao.NovelDao_Impl;
import noveldao.ActionDao_Impl;
import noveldao.ChapterDao;
import noveldao.ChapterDao_Impl;
import noveldao.NotesActionDao;
import noveldao.NotesActionDao_Impl;
import noveldao.NotesDao;
import noveldao.NotesDao_Impl;
import noveldao.NovelDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o1.i1_2;
import o1.m0_2;

public final class NovelDataBase_Impl extends NovelDataBase {
  /**
   * Volatile, so the unlocked read in the getter sees either null or a fully constructed DAO; the
   * same holds for the four fields below.
   */
  private volatile NovelDao _novelDao;

  private volatile ChapterDao _chapterDao;

  private volatile ActionDao _actionDao;

  private volatile NotesDao _notesDao;

  private volatile NotesActionDao _notesActionDao;

  @Override
  protected r1.o_2 i(o1.t_2 config) {
    // NovelDataBaseOpenDelegate is given this database and the number 7; the two hex strings are
    // passed as they are.
    final i1_2 _openCallback = new i1_2(config, new NovelDataBaseOpenDelegate(this, 7), "6f782e43f030525e209b48a54de98706", "cea34e5b74a9492f37c43851a0405d18");
    final r1.m_2 _sqliteConfig = r1.m_2.a(config.a).c(config.b).b(_openCallback).a();
    final r1.o_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<p1.a_2> k(@NonNull final Map<Class<Object>, Object> autoMigrationSpecs) {
    // The spec map is never read; the result is always an empty list.
    return Arrays.asList();
  }

  @Override
  public Set<Class<Object>> p() {
    final Set<Class<Object>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    // A DAO added to this class needs its own line here, or its converter list is left out of the
    // map.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(NovelDao.class, NovelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChapterDao.class, ChapterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ActionDao.class, ActionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotesDao.class, NotesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotesActionDao.class, NotesActionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  protected m0_2 h() {
    // Both maps are created with capacity 0 and stay empty; only the table names carry data into
    // m0_2.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new m0_2(this, _shadowTablesMap, _viewTables, "novel","chapter","actions","notes","notes_actions");
  }

  @Override
  public NovelDao getNovelDao() {
    // Fast path once built; on a miss the null check is repeated under the lock on this, so two
    // callers racing here share one NovelDao_Impl. The other four getters follow the same steps.
    if (_novelDao != null) {
      return _novelDao;
    } else {
      synchronized(this) {
        if(_novelDao == null) {
          _novelDao = new NovelDao_Impl(this);
        }
        return _novelDao;
      }
    }
  }

  @Override
  public ChapterDao getChapterDao() {
    if (_chapterDao != null) {
      return _chapterDao;
    } else {
      synchronized(this) {
        if(_chapterDao == null) {
          _chapterDao = new ChapterDao_Impl(this);
        }
        return _chapterDao;
      }
    }
  }

  @Override
  public ActionDao getActionDao() {
    if (_actionDao != null) {
      return _actionDao;
    } else {
      synchronized(this) {
        if(_actionDao == null) {
          _actionDao = new ActionDao_Impl(this);
        }
        return _actionDao;
      }
    }
  }

  @Override
  public NotesDao getNotesDao() {
    if (_notesDao != null) {
      return _notesDao;
    } else {
      synchronized(this) {
        if(_notesDao == null) {
          _notesDao = new NotesDao_Impl(this);
        }
        return _notesDao;
      }
    }
  }

  @Override
  public NotesActionDao getNotesActionDao() {
    if (_notesActionDao != null) {
      return _notesActionDao;
    } else {
      synchronized(this) {
        if(_notesActionDao == null) {
          _notesActionDao = new NotesActionDao_Impl(this);
        }
        return _notesActionDao;
      }
    }
  }
}
