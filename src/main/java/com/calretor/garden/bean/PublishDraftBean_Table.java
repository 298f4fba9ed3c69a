/*
 * Maps PublishDraftBean objects to the SQLite table PublishDraftBean through the DBFlow
 * ModelAdapter contract. Each column has a Property constant, which getProperty resolves by name
 * and queries use to build conditions. The bind methods copy model fields into ContentValues or
 * into prepared-statement placeholders, and loadFromCursor copies a row back into a model. The
 * positions used by each bind method must line up with the column order in the SQL strings
 * returned further down. id is an AUTOINCREMENT primary key: inserts leave it out, and
 * updateAutoIncrement writes the generated value back into the model.
 */
package com.calretor.garden.bean;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/***发布帖子草稿的表***/
public final class PublishDraftBean_Table extends ModelAdapter<PublishDraftBean> {
  /**
   * Typed column handle for building queries; the string argument is the column name and must
   * match the name used in getCreationQuery.
   */
  public static final Property<Long> id = new Property<Long>(PublishDraftBean.class, "id");

  public static final Property<String> title = new Property<String>(PublishDraftBean.class, "title");

  public static final Property<String> PostTime = new Property<String>(PublishDraftBean.class, "PostTime");

  public static final Property<Integer> type = new Property<Integer>(PublishDraftBean.class, "type");

  public static final Property<String> content = new Property<String>(PublishDraftBean.class, "content");

  public static final Property<Integer> userId = new Property<Integer>(PublishDraftBean.class, "userId");

  public static final Property<String> extra = new Property<String>(PublishDraftBean.class, "extra");

  /**
   * Lists every column in table order, the same order as the columns in getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,title,PostTime,type,content,userId,extra};

  public PublishDraftBean_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PublishDraftBean> getModelClass() {
    return PublishDraftBean.class;
  }

  @Override
  public final PublishDraftBean newInstance() {
    return new PublishDraftBean();
  }

  @Override
  public final Property getProperty(String name) {
    // Wraps the name in backticks when it is not already quoted, so "title" and "`title`" both
    // reach the same case below.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch(quoted) {
      case "`id`": {
        return id;
      }
      case "`title`": {
        return title;
      }
      case "`PostTime`": {
        return PostTime;
      }
      case "`type`": {
        return type;
      }
      case "`content`": {
        return content;
      }
      case "`userId`": {
        return userId;
      }
      case "`extra`": {
        return extra;
      }
      default: {
        // Any name that is not one of the seven columns fails at once rather than returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(PublishDraftBean model, Number id) {
    // After an insert the database generates the id, and this copies it into the model so later
    // updates and deletes target the right row.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(PublishDraftBean model) {
    return model.getId();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PublishDraftBean model) {
    // Leaves out id so that SQLite assigns the next AUTOINCREMENT value. Null strings are stored
    // as SQL NULL.
    values.put("`title`", model.getTitle() != null ? model.getTitle() : null);
    values.put("`PostTime`", model.getPostTime() != null ? model.getPostTime() : null);
    values.put("`type`", model.getType());
    values.put("`content`", model.getContent() != null ? model.getContent() : null);
    values.put("`userId`", model.getUserId());
    values.put("`extra`", model.getExtra() != null ? model.getExtra() : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, PublishDraftBean model) {
    // Adds id ahead of the other columns, for writes where the row's own id must be included.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PublishDraftBean model,
      int start) {
    // Positions are offset by start. With start 0 they fill placeholders 1 to 6 of
    // getInsertStatementQuery. bindToStatement passes start 1, so title lands on 2 and extra on 7.
    statement.bindStringOrNull(1 + start, model.getTitle() != null ? model.getTitle() : null);
    statement.bindStringOrNull(2 + start, model.getPostTime() != null ? model.getPostTime() : null);
    statement.bindLong(3 + start, model.getType());
    statement.bindStringOrNull(4 + start, model.getContent() != null ? model.getContent() : null);
    statement.bindLong(5 + start, model.getUserId());
    statement.bindStringOrNull(6 + start, model.getExtra() != null ? model.getExtra() : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, PublishDraftBean model) {
    // Fills placeholder 1 of getCompiledStatementQuery with id. The shared insert binder then
    // fills placeholders 2 to 7, for seven in all.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PublishDraftBean model) {
    // getUpdateStatementQuery has eight placeholders: 1 to 7 are the SET columns in table order,
    // starting with id, and 8 is the WHERE id.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getTitle() != null ? model.getTitle() : null);
    statement.bindStringOrNull(3, model.getPostTime() != null ? model.getPostTime() : null);
    statement.bindLong(4, model.getType());
    statement.bindStringOrNull(5, model.getContent() != null ? model.getContent() : null);
    statement.bindLong(6, model.getUserId());
    statement.bindStringOrNull(7, model.getExtra() != null ? model.getExtra() : null);
    statement.bindLong(8, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PublishDraftBean model) {
    // Fills the only placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PublishDraftBean model) {
    // The OrDefault readers return a default value instead of failing when a column is absent from
    // the cursor or holds NULL, so a partial projection still loads.
    model.setId(cursor.getLongOrDefault("id"));
    model.setTitle(cursor.getStringOrDefault("title"));
    model.setPostTime(cursor.getStringOrDefault("PostTime"));
    model.setType(cursor.getIntOrDefault("type"));
    model.setContent(cursor.getStringOrDefault("content"));
    model.setUserId(cursor.getIntOrDefault("userId"));
    model.setExtra(cursor.getStringOrDefault("extra"));
  }

  @Override
  public final boolean exists(PublishDraftBean model, DatabaseWrapper wrapper) {
    // An id of 0 or below cannot be a stored row, because SQLite AUTOINCREMENT starts at 1, so the
    // count query is skipped in that case. Otherwise the row exists when a row with that id is
    // found.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(PublishDraftBean.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PublishDraftBean model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key is id alone, so this clause selects at most one row.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id, for use with bindToStatement when the id is set explicitly.
    return "INSERT INTO `PublishDraftBean`(`id`,`title`,`PostTime`,`type`,`content`,`userId`,`extra`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // CREATE TABLE IF NOT EXISTS makes this safe to run on every open, but it will not add columns
    // to a table that already exists.
    return "CREATE TABLE IF NOT EXISTS `PublishDraftBean`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `PostTime` TEXT, `type` INTEGER, `content` TEXT, `userId` INTEGER, `extra` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PublishDraftBean` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id, matching bindToInsertStatement called with start 0.
    return "INSERT INTO `PublishDraftBean`(`title`,`PostTime`,`type`,`content`,`userId`,`extra`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`PublishDraftBean`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Column order and placeholder count must stay in step with bindToUpdateStatement.
    return "UPDATE `PublishDraftBean` SET `id`=?,`title`=?,`PostTime`=?,`type`=?,`content`=?,`userId`=?,`extra`=? WHERE `id`=?";
  }
}
