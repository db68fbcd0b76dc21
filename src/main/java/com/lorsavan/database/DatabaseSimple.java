/*
 * Maps entity classes (DatabaseTableDataBase subclasses whose public fields carry
 * DatabaseFieldAttribute) to and from SQL rows through one DatabaseExecute instance. The public
 * methods build count, select, insert, upsert, update and delete statements from a table name and
 * caller-supplied where text with ? placeholders. The table name comes from the class's public
 * static final String TableName, or from the object's getTableName(). Each statement goes to
 * m_Execute with an anonymous handle: handlePreExecuteHandle binds parameters through
 * SetValue(PreparedStatement, ...), and handleSelect turns rows into objects through
 * ResultToObject and SetValue(Object, Field, ResultSet). Errors are logged and reported as null,
 * -1, 0 or false instead of being thrown.
 */
package com.lorsavan.database;

import com.lorsavan.configuration.PropertyTransformerFactory;
import com.lorsavan.util.DatabaseInsertUpdateResult;
import com.lorsavan.util.GZipUtil;
import com.lorsavan.util.JsonUtil;
import com.lorsavan.util.Utility;
import com.lorsavan.util.string;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseSimple 
{
	private final static Logger logger = LoggerFactory.getLogger(DatabaseSimple.class);
	/**
	 * Every query method goes through this one executor, and both Initialize overloads pass their
	 * connection settings to it.
	 */
	private DatabaseExecute m_Execute =  new DatabaseExecute();
	public void Initialize(String url,String username,String password)
	{
		m_Execute.Initialize(url, username, password);
	}
	
	/**
	 * minCon and maxCon are passed to m_Execute unchanged.
	 */
	public void Initialize(String url,String username,String password,int minCon,int maxCon)
	{
		m_Execute.Initialize(url, username, password,minCon,maxCon);
	}
	
	/**
	 * Mutable holder, so the anonymous SelectHandle in Count and CountDis can hand the count back;
	 * a captured local int could not be assigned from the inner class.
	 */
	class CountValue
	{
		public int count = 0;
	}
	
	/**
	 * One parameter to bind: column name, Java field type, the non-null value and its attribute.
	 * Update also appends where arguments with an empty name and a null attribute.
	 */
	class FieldInfo
	{
		public FieldInfo(String name,Class<?> type,Object value,DatabaseFieldAttribute attribute)
		{
			this.name = name;
			this.type = type;
			this.value = value;
			this.attribute = attribute;
		}
		public Class<?> type;
		public String name;
		public Object value;
		public DatabaseFieldAttribute attribute;
	}
	
	/**
	 * Binds one parameter, picking the JDBC setter from the field's Java type and the column type
	 * in the attribute. A Long bound to a Timestamp or Date column is taken as epoch milliseconds.
	 * A Boolean maps to 1/0 or "true"/"false". Enums go by ordinal or by toString(). A where
	 * argument, whose column type is its own class, binds a Boolean as a JDBC boolean and an enum
	 * by toString(). Lists and
	 * DatabaseFieldDataBase objects go as JSON text or as GZip-compressed UTF-8 JSON bytes. Any
	 * failure is logged and the parameter is left unbound.
	 */
	private void SetValue(PreparedStatement statement,int index,Class<?> type,Class<?> databaseType,Object value)
	{
		try 
		{	
			// The Long branch comes before every other check, so the column type decides the
			// conversion. For example, 1000L with a Timestamp column binds one second after the
			// epoch, while a Long column binds the plain number.
			if(type == Long.class)
			{
				if(databaseType == Timestamp.class)
				{
					statement.setTimestamp(index,new Timestamp((Long) value));
				}
				else if(databaseType == java.sql.Date.class)
				{
					statement.setDate(index,new Date((Long) value));
				}
				else
				{
					statement.setLong(index, (Long) value);
				}
				return;
			}
			if(type == Timestamp.class)
			{
				statement.setTimestamp(index, (Timestamp) value);
				return;
			}
			if(type == java.sql.Date.class)
			{
				statement.setDate(index, (Date) value);
				return;
			}
			if(type == byte[].class)
			{
				statement.setBytes(index, (byte[]) value);
				return;
			}
			if(type == Boolean.class)
			{
				Boolean val = (Boolean) value;
				if(databaseType == Integer.class)
				{
					statement.setInt(index, val?1:0);
				}
				else if(databaseType == Long.class)
				{
					statement.setLong(index, val?1:0);
				}
				else if(databaseType == String.class)
				{
					statement.setString(index, val?"true":"false");
				}
				else if(databaseType == Boolean.class)
				{
					statement.setBoolean(index, val);
				}
				else
				{
					throw new Exception(databaseType.getSimpleName() +" to boolean is nonsupport");
				}
				return;
			}
			
			if(type.isEnum())
			{
				if(databaseType == Integer.class)
				{
					statement.setInt(index, ((Enum<?>)value).ordinal());
				}
				else if(databaseType == String.class || databaseType == type)
				{
					statement.setString(index, value.toString());
				}
				else
				{
					throw new Exception(databaseType.getSimpleName() +" to Enum("+type.getName()+") is nonsupport");
				}
				return;
			}
			
			if(List.class.isAssignableFrom(type))
			{
				if(databaseType == String.class)
				{
					statement.setString(index, JsonUtil.ObjectToJson(value));
				}
				else if(databaseType == byte[].class)
				{
					// The JSON is encoded as UTF-8 before compressing, and the reading SetValue
					// decompresses and decodes with the same charset, so the two must stay in
					// step.
					byte [] bytes = JsonUtil.ObjectToJson(value).getBytes("UTF-8");
					statement.setBytes(index, GZipUtil.Compress(bytes));
				}
				else
				{
					throw new Exception(databaseType.getSimpleName() +" to List is nonsupport");
				}
				return;
			}
			
			if(DatabaseFieldDataBase.class.isAssignableFrom(type))
			{
				if(databaseType == String.class)
				{
					statement.setString(index, JsonUtil.ObjectToJson(value));
				}
				else if(databaseType == byte[].class)
				{
					byte [] bytes = JsonUtil.ObjectToJson(value).getBytes("UTF-8");
					statement.setBytes(index, GZipUtil.Compress(bytes));
				}
				else
				{
					throw new Exception(databaseType.getSimpleName() +" to Class("+type.getName()+") is nonsupport");
				}
				return;
			}
			
			// Remaining value types accepted by Utility.IsPrimitive go through setObject, and the
			// JDBC driver picks the SQL type from the Java object.
			if(Utility.IsPrimitive(type))
			{
				statement.setObject(index, value);
				return;
			}
			throw new Exception("FieldType("+type.getName()+") is nonsupport");
		} 
		catch (Exception e) 
		{
			logger.error("SetValue is error : ",e);
		} 
	}
	
	/**
	 * Fills one annotated field from the current row. The column is the attribute's fieldName, or
	 * the Java field name when that is empty. Branch order matters: a Long field is only converted
	 * from Timestamp or Date when the attribute says so, and it otherwise reaches the text
	 * conversion at the end. Any failure is logged and the field keeps its current value.
	 */
	private void SetValue(Object object,Field field,ResultSet resultSet)
	{
		try 
		{
			DatabaseFieldAttribute attribute = field.getAnnotation(DatabaseFieldAttribute.class);
			String fieldName = string.IsNullOrEmpty(attribute.fieldName()) ? field.getName() :  attribute.fieldName(); 
			// findColumn throws SQLException when the column is not in the result, so a missing
			// column drops into the catch before any field is set.
			resultSet.findColumn(fieldName);
			Class<?> fieldType = field.getType();
			Class<?> attributeType = attribute.fieldType();
			if(fieldType == Timestamp.class)
			{
				field.set(object, resultSet.getTimestamp(fieldName));
				return;
			}
			
			if(fieldType == Long.class && attributeType == Timestamp.class)
			{
				// For a SQL NULL, getTimestamp yields null, the getTime call throws, and the catch
				// leaves the field as it was; the Date branch below behaves the same way.
				field.set(object, resultSet.getTimestamp(fieldName).getTime());
				return;
			}
			
			if(fieldType == Long.class && attributeType == java.sql.Date.class)
			{
				field.set(object, resultSet.getDate(fieldName).getTime());
				return;
			}
			
			if(fieldType == java.sql.Date.class)
			{
				field.set(object, resultSet.getDate(fieldName));
				return;
			}
			
			if(fieldType == byte[].class)
			{
				field.set(object, resultSet.getBytes(fieldName));
				return;
			}
			
			if(fieldType.isEnum())
			{
				try 
				{
					if(attributeType == String.class)
					{
						// String columns hold the constant's name, and valueOf throws
						// IllegalArgumentException for unknown text, which the inner catch
						// handles.
						Method valueOf = field.getType().getMethod("valueOf",String.class);
						field.set(object, valueOf.invoke(null,resultSet.getString(fieldName)));
					}
					else if(attributeType == Integer.class)
					{
						Method values = field.getType().getMethod("values");
						Object [] rets = (Object[]) values.invoke(null);
						// Integer columns hold ordinals, as SetValue writes them. For example, a
						// stored 2 picks values()[2], and an out-of-range number throws into the
						// fallback below.
						field.set(object, rets[resultSet.getInt(fieldName)]);
					}
					else
					{
						throw new Exception(attributeType.getSimpleName() +" to Enum("+fieldType.getSimpleName()+") is nonsupport");		
					}
				} 
				catch (Exception e) 
				{
					// Any conversion failure falls back to the enum's first constant instead of
					// leaving the field unset. An enum with no constants would throw here into the
					// outer catch.
					logger.error("to enum is error default is one value : ",e);
					Method values = fieldType.getMethod("values");
					Object [] rets = (Object[]) values.invoke(null);
					field.set(object,rets[0]);
				}
				return;
			}
			
			if(List.class.isAssignableFrom(fieldType))
			{
				if(attributeType == String.class)
				{
					// attribute.arrayType() gives the element class, so JSON arrays are rebuilt
					// with typed elements.
					field.set(object, JsonUtil.JsonToObjectArray(resultSet.getString(fieldName),attribute.arrayType()));
				}
				else if(attributeType == byte[].class)
				{
					byte [] bytes = GZipUtil.Decompress(resultSet.getBytes(fieldName));
					field.set(object, JsonUtil.JsonToObjectArray(new String(bytes,"UTF-8"),attribute.arrayType()));
				}
				else
				{
					throw new Exception(attributeType.getSimpleName() +" to List is nonsupport");
				}
				return;
			}
			
			if(DatabaseFieldDataBase.class.isAssignableFrom(fieldType))
			{
				if(attributeType == String.class)
				{
					field.set(object, JsonUtil.JsonToObject(resultSet.getString(fieldName),fieldType));
				}
				else if(attributeType == byte[].class)
				{
					byte [] bytes = GZipUtil.Decompress(resultSet.getBytes(fieldName));
					field.set(object, JsonUtil.JsonToObject(new String(bytes,"UTF-8"),fieldType));
				}
				else
				{
					throw new Exception(attributeType.getSimpleName() +" to Class("+fieldType.getSimpleName()+") is nonsupport");
				}
				return;
			}
			
			// Every other type is read as text and converted by PropertyTransformerFactory. A SQL
			// NULL leaves the field untouched.
			String value = resultSet.getString(fieldName);
			if(value != null)
			{
				field.set(object, PropertyTransformerFactory.transform(value, fieldType));
				return;
			}
		} 
		catch (Exception e) 
		{
			logger.error("SetValue is error : ",e);
		}
	}
	
	/**
	 * Builds one entity from the current row. It instantiates T through its no-argument
	 * constructor, links it to this DatabaseSimple, and fills each non-static, non-final public
	 * field marked with DatabaseFieldAttribute. It then calls sync(), the same call Insert and
	 * Update make after writing. A failure returns null, and the select handlers add that null to
	 * their lists.
	 */
	private <T extends DatabaseTableDataBase<?>> T ResultToObject(ResultSet resultSet,Class<T> clazz)
	{
		try 
		{
			// getFields returns public fields only, including inherited ones, so non-public fields
			// are never mapped.
			Field[] fields = clazz.getFields();
			@SuppressWarnings("unchecked")
			T object = (T)clazz.newInstance();	
			object.setDatabaseSimple(this);
			for(Field field : fields )
			{
				if(Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
				{
					continue;
				}
				
				if(!field.isAnnotationPresent(DatabaseFieldAttribute.class))
				{
					continue;
				}
				
				SetValue(object, field, resultSet);
			}
			object.sync();
			return object;
		} 
		catch (Exception e) 
		{
			logger.error("ResultToObject is error : ",e);
		} 
		return null;
	}
	
	/**
	 * getField throws NoSuchFieldException when TableName is missing, and the catch turns that
	 * into -1. A TableName that is not a static final String also gives -1.
	 */
	public <T extends DatabaseTableDataBase<?>> int Count(Class<T> clazz,String where, Object...args)
	{
		try 
		{
			Field field = clazz.getField("TableName");
			if(field == null || field.getType() != String.class || 
			!Modifier.isStatic(field.getModifiers()) || !Modifier.isFinal(field.getModifiers()))
			{
				return -1;
			}
			String tableName = (String) field.get(null);
			return Count(tableName, where, args);
		} 
		catch (Exception e) 
		{
			logger.error("Count is error : ",e);
		} 	
		return -1;
	}
	
	/**
	 * Unlike Count, this returns 0 when the TableName lookup fails, but -1 when the query itself
	 * fails.
	 */
	public <T extends DatabaseTableDataBase<?>> int CountDis(Class<T> clazz,String disStr,String where, Object...args)
	{
		try 
		{
			Field field = clazz.getField("TableName");
			if(field == null || field.getType() != String.class || 
			!Modifier.isStatic(field.getModifiers()) || !Modifier.isFinal(field.getModifiers()))
			{
				return 0;
			}
			String tableName = (String) field.get(null);
			return CountDis(tableName,disStr, where, args);
		} 
		catch (Exception e) 
		{
			logger.error("Count is error : ",e);
		} 	
		return 0;
	}
	
	/**
	 * The query always ends in " where " plus the text, so callers must pass a condition. For
	 * example, where "uid = ?" with one argument gives select count(*) from `t` where uid = ?.
	 */
	private int Count(final String tableName,String where, final Object...args)
	{
		final CountValue value = new CountValue();
		try 
		{
			String query = "select count(*) from `"+tableName+"` where ";
			query += where;
			boolean res = m_Execute.select(query, new SelectHandle() 
			{
				@Override
				public void handleSelect(ResultSet resultSet, PreparedStatement statement) throws Exception
				{
					if(resultSet.next()) 
					{
						value.count = resultSet.getInt(1);
					}
				}
				@Override
				public void handlePreExecuteHandle(PreparedStatement statement) throws Exception 
				{	
					for(int i=0;i<args.length;i++)
					{
						int index = i+1;
						// Each argument is bound with its runtime class as both Java and column
						// type, so a Boolean goes through setBoolean and an enum through
						// toString(). args[i] must be non-null because of getClass().
						SetValue(statement, index, args[i].getClass(),args[i].getClass(),args[i]);
					}
				}
			});
			// When res is false, m_Execute reported a failure, and returning -1 keeps it apart
			// from a real count of zero.
			if(res)
			{
				return value.count;
			}
		}
		catch (Exception e) 
		{
			logger.error("Count is error : ",e);
		} 	
		return -1;
	}
	
	private int CountDis(final String tableName,final String disStr,String where, final Object...args)
	{
		final CountValue value = new CountValue();
		try 
		{
			// disStr is placed inside count(distinct ...) as given. For example, "uid" counts the
			// distinct uid values among the matching rows.
			String query = "select count(distinct "+disStr+" ) from `"+tableName+"` where ";
			query += where;
			boolean res = m_Execute.select(query, new SelectHandle() 
			{
				@Override
				public void handleSelect(ResultSet resultSet, PreparedStatement statement) throws Exception
				{
					if(resultSet.next()) 
					{
						value.count = resultSet.getInt(1);
					}
				}
				@Override
				public void handlePreExecuteHandle(PreparedStatement statement) throws Exception 
				{	
					for(int i=0;i<args.length;i++)
					{
						int index = i+1;
						SetValue(statement, index, args[i].getClass(),args[i].getClass(),args[i]);
					}
				}
			});
			if(res)
			{
				return value.count;
			}
		}
		catch (Exception e) 
		{
			logger.error("Count is error : ",e);
		} 	
		return -1;
	}
	
	/**
	 * Loads every matching row through Select and returns the first. It returns null when nothing
	 * matches or the query failed.
	 */
	public <T extends DatabaseTableDataBase<?>> T SelectOne(Class<T> clazz,String where, Object...args)
	{
		List<T> ret = Select(clazz, where, args);
		if(ret != null && ret.size() > 0)
		{
			return ret.get(0); 
		}
		return null;
	}
	
	public <T extends DatabaseTableDataBase<?>> List<T> Select(Class<T> clazz,String where, Object...args)
	{
		try 
		{
			Field field = clazz.getField("TableName");
			if(field == null || field.getType() != String.class || 
			!Modifier.isStatic(field.getModifiers()) || !Modifier.isFinal(field.getModifiers()))
			{
				return null;
			}
			String tableName = (String) field.get(null);
			return Select(tableName, clazz, where, args);
		} 
		catch (Exception e) 
		{
			logger.error("Select is error : ",e);
		} 	
		return null;
	}
	
	
	/**
	 * Runs the caller's complete SQL text with no parameters bound, and maps each row like Select
	 * does. It returns null when m_Execute reports failure.
	 */
	public <T extends DatabaseTableDataBase<?>> List<T> SelectOrige(final Class<T> clazz,String query)
	{
		try 
		{
			final List<T> ret = new ArrayList<T>();
			boolean res = m_Execute.select(query, new SelectHandle() 
			{	
				@Override
				public void handleSelect(ResultSet resultSet, PreparedStatement statement) throws Exception
				{
					while(resultSet.next()) 
					{
						ret.add(ResultToObject(resultSet, clazz));
					}
				}
				@Override
				public void handlePreExecuteHandle(PreparedStatement statement) throws Exception 
				{	
				}
			});
			if(res)
			{
				return ret;
			}
		} 
		catch (Exception e) 
		{
			logger.error("Select is error : ",e);
		} 	
		return null;
	}
	/**
	 * A null or empty where selects the whole table. Otherwise the text follows " where ", and its
	 * ? placeholders are bound from args in order.
	 */
	@SuppressWarnings("unchecked")
	public <T extends DatabaseTableDataBase<?>> List<T> Select(String tableName,final Class<T> clazz,String where, final Object...args)
	{
		try 
		{
			final List<T> ret = new ArrayList<T>();
			String query = "select * from `"+tableName+"`";
			if(!string.IsNullOrEmpty(where))
			{
				query += " where "+where;
			}
			boolean res = m_Execute.select(query, new SelectHandle() 
			{	
				@Override
				public void handleSelect(ResultSet resultSet, PreparedStatement statement) throws Exception
				{
					while(resultSet.next()) 
					{
						ret.add(ResultToObject(resultSet, clazz));
					}
				}
				@Override
				public void handlePreExecuteHandle(PreparedStatement statement) throws Exception 
				{	
					for(int i=0;i<args.length;i++)
					{
						int index = i+1;
						SetValue(statement, index, args[i].getClass(),args[i].getClass(),args[i]);
					}
				}
			});
			if(res)
			{
				return ret;
			}
		} 
		catch (Exception e) 
		{
			logger.error("Select is error : ",e);
		} 	
		return null;
	}
	
	/**
	 * Builds a projection from the given names. For example, fields [uid, name] on table t gives
	 * select uid, name from t; here the table name is not back-quoted. Rows are mapped by the
	 * three-argument ResultToObject, which looks up each name as a public field of T. Each name
	 * must therefore be both a selected column and a Java field name, and the column is then read
	 * under the attribute's fieldName.
	 */
	public <T extends DatabaseTableDataBase<?>> List<T> selectField(final Class<T> clazz,String tableName, String where,final ArrayList<String> fields,final Object... args)
	{
		final List<T> ret = new ArrayList<T>();
		String sql = "select  ";
		for(int i=0; fields != null && i< fields.size(); i++)
		{
			// Only the last name goes without a trailing separator.
			if(fields.size()-1 != i)
			{
				sql += fields.get(i) + ",  ";
			}
			else
			{
				sql += fields.get(i);
			}
		}
		sql += "  from "+tableName+"  ";
		if(!string.IsNullOrEmpty(where))
		{
			sql += " where "+where;
		}
		boolean res = m_Execute.select(sql, new SelectHandle() 
		{	
			@Override
			public void handleSelect(ResultSet rs, PreparedStatement statement) throws Exception
			{
				while (rs.next()) 
				{
					ret.add(ResultToObject(rs, clazz,fields));
				}
			}
			@Override
			public void handlePreExecuteHandle(PreparedStatement statement) throws Exception 
			{	
				for(int i=0;i<args.length;i++)
				{
					int index = i+1;
					SetValue(statement, index, args[i].getClass(),args[i].getClass(),args[i]);
				}
			}
		});
		if(res)
		{
			return ret;
		}
		return null;
	}
	
	/**
	 * Same TableName lookup as Select. Here a lookup failure is logged through string
	 * concatenation rather than with the stack trace.
	 */
	public <T extends DatabaseTableDataBase<?>> List<T> SelectField(Class<T> clazz,String where,ArrayList<String> field,Object... args)
	{ 
		try 
		{
			Field tablefield = clazz.getField("TableName");
			if(tablefield == null || tablefield.getType() != String.class || 
			!Modifier.isStatic(tablefield.getModifiers()) || !Modifier.isFinal(tablefield.getModifiers()))
			{
				return null;
			}
			String tableName = (String) tablefield.get(null);
			return selectField(clazz, tableName, where, field, args);
		} 
		catch (Exception e) 
		{
			logger.error("select field is error :"+e);
		} 
		return null;
      }
	
	/**
	 * Returns the first row of SelectField, or null when there are no rows or the query failed.
	 */
	public <T extends DatabaseTableDataBase<?>> T SelectFieldFrist(Class<T> clazz,String where,ArrayList<String> fields,Object... args)
	{
		List<T> list = SelectField(clazz, where, fields, args);		
		if(list != null && list.size()> 0)
		{
			return list.get(0);
		}
		return null;
	}
	/**
	 * Reads one column of the matching rows and returns the first row's value, converted by
	 * getValue according to valueClass. If TableName is missing or has the wrong shape, the table
	 * name stays empty. When no row matches, ret.get(0) throws IndexOutOfBoundsException, which
	 * the catch logs and turns into null.
	 */
	public <T extends DatabaseTableDataBase<?>> Object  selectOneField(Class<T> clazz,String where,final String field,Class<?> valueClass,Object...args)
	{
         try {
        	 Field tablefield = clazz.getField("TableName");
			 String tableName = "";
			 if(tablefield != null && tablefield.getType() == String.class && 
			 Modifier.isStatic(tablefield.getModifiers()) && Modifier.isFinal(tablefield.getModifiers()))
			 {
				 tableName = (String) tablefield.get(null); 
			 }
			 String sql = "select  "+field +"  from "+tableName;
			 if(!string.IsNullOrEmpty(where))
			 {
				 sql += " where "+where;
			 }
			 final List<Object> ret = new ArrayList<Object>();
	         m_Execute.select(sql, new SelectHandle() {
				
				@Override
				public void handleSelect(ResultSet rs, PreparedStatement statement) throws Exception {
					
					
					while(rs.next())
					{
						// The column is read under the same text that was placed in the select
						// list.
						ret.add(getValue(rs,valueClass,field));
					}
				}
				
				@Override
				public void handlePreExecuteHandle(PreparedStatement statement) throws Exception {
					for(int i=0;i<args.length;i++)
					{
						int index = i+1;
						SetValue(statement, index, args[i].getClass(),args[i].getClass(),args[i]);
					}
					
				}
			});
	        return ret.get(0);
		} catch (Exception e) {
			logger.error("select field is error :"+e);
		}
		return null;
	}

	public <T extends DatabaseTableDataBase<?>> DatabaseInsertUpdateResult Insert(T obj)
	{
		try 
		{
			String tableName = obj.getTableName();
			return Insert(tableName, obj);
		} 
		catch (Exception e) 
		{
			logger.error("Insert is error : ",e);
		}
		return null;
	}
	/**
	 * Only non-null annotated fields become columns, so null fields are left out of the statement.
	 * With no non-null field, it returns null without touching the database. The statement takes
	 * the form insert into `t` (`a`,`b`) values (?,?), and the values are bound in the same order
	 * as the column list.
	 */
	private <T extends DatabaseTableDataBase<?>> DatabaseInsertUpdateResult Insert(String tableName,T obj)
	{
		try 
		{
			final List<FieldInfo> fieldInfos =new ArrayList<FieldInfo>();
			
			Field[] fields = obj.getClass().getFields();
			for(Field field : fields )
			{
				if(Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
				{
					continue;
				}
				
				if(!field.isAnnotationPresent(DatabaseFieldAttribute.class))
				{
					continue;
				}
				DatabaseFieldAttribute attribute = field.getAnnotation(DatabaseFieldAttribute.class);
				Object value = field.get(obj); 
				if(value == null)
				{
					continue;
				}
				
				fieldInfos.add(new FieldInfo(string.IsNullOrEmpty(attribute.fieldName()) ? field.getName() : attribute.fieldName(),
						                     field.getType(),value,attribute));
			}
			if(fieldInfos.size() <= 0)
			{
				return null;
			}

			String query = "insert into `" + tableName + "` (";
			for(int i=0 ; i<fieldInfos.size(); i++)
			{
				String name = fieldInfos.get(i).name;
				if(i!=0)
				{
					query += ",";
				}
				
				query += "`"+name+"`";
			}
			query += ") values (";
			for(int i=0 ; i<fieldInfos.size(); i++)
			{
				if(i!=0)
				{
					query += ",";
				}

				query += "?";
			}
			query += ")";
			
			// sync() and setDatabaseSimple run before the statement executes, whatever its
			// outcome.
			obj.sync();
			obj.setDatabaseSimple(this);
			return m_Execute.insertUpdate(query, new InsertUpdateHandle() 
			{
				@Override
				public void handlePreExecuteHandle(PreparedStatement statement) throws Exception 
				{
					int size = fieldInfos.size();
					for(int i=0 ; i<size; i++)
					{
						FieldInfo fieldInfo = fieldInfos.get(i);
						Class<?> type = fieldInfo.type;
						Class<?> databaseType = fieldInfo.attribute.fieldType();
						Object value = fieldInfo.value;
						SetValue(statement, i+1,type, databaseType ,value);
					}	
				}
			});
		} catch (Exception e) 
		{
			logger.error("Insert is error ",e);
		}
		return null;
	}
	
	
	public <T extends DatabaseTableDataBase<?>> DatabaseInsertUpdateResult InsertOrUpdate(T obj)
	{
		try 
		{
			String tableName = obj.getTableName();
			return InsertOrUpdate(tableName, obj);
		} 
		catch (Exception e) 
		{
			logger.error("Insert is error : ",e);
		}
		return null;
	}
	/**
	 * Uses the same column list as Insert, followed by an on duplicate key update clause that
	 * repeats every column. Each value is therefore bound twice: indexes 1..n fill the values list
	 * and n+1..2n fill the update clause.
	 */
	private <T extends DatabaseTableDataBase<?>> DatabaseInsertUpdateResult InsertOrUpdate(String tableName,T obj)
	{
		try 
		{
			final List<FieldInfo> fieldInfos =new ArrayList<FieldInfo>();
			
			Field[] fields = obj.getClass().getFields();
			for(Field field : fields )
			{
				if(Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
				{
					continue;
				}
				
				if(!field.isAnnotationPresent(DatabaseFieldAttribute.class))
				{
					continue;
				}
				DatabaseFieldAttribute attribute = field.getAnnotation(DatabaseFieldAttribute.class);
				Object value = field.get(obj); 
				if(value == null)
				{
					continue;
				}
				
				fieldInfos.add(new FieldInfo(string.IsNullOrEmpty(attribute.fieldName()) ? field.getName() : attribute.fieldName(),
						                     field.getType(),value,attribute));
			}
			if(fieldInfos.size() <= 0)
			{
				return null;
			}

			String query = "insert into `" + tableName + "` (";
			for(int i=0 ; i<fieldInfos.size(); i++)
			{
				String name = fieldInfos.get(i).name;
				if(i!=0)
				{
					query += ",";
				}
				
				query += "`"+name+"`";
			}
			query += ") values (";
			for(int i=0 ; i<fieldInfos.size(); i++)
			{
				if(i!=0)
				{
					query += ",";
				}

				query += "?";
			}
			query += ") on duplicate key update ";
			for(int i=0 ; i<fieldInfos.size(); i++)
			{
				String name = fieldInfos.get(i).name;
				if(i!=0)
				{
					query += ",";
				}

				// primary key and non-numeric columns are overwritten, numeric columns (boxed or primitive) are added to
				Class<?> type = fieldInfos.get(i).type;
				// A column is only incremented when three things hold: it is not the primary key,
				// its field type is numeric, and the attribute's column type is a Number class.
				// For example, a non-key Integer gold with value 5 becomes `gold`=`gold`+? bound
				// to 5, while a String name becomes `name`=?.
				if(fieldInfos.get(i).name.equals(obj.getPrimaryKeyName()) || !(Number.class.isAssignableFrom(type) || type.isPrimitive() && type != boolean.class && type != char.class)
						|| !Number.class.isAssignableFrom(fieldInfos.get(i).attribute.fieldType()))
				{
					query += "`"+name+"`=?";
					continue;
				}

				query += "`"+name+"`=`"+name+"`+?";
			}
			
			obj.sync();
			obj.setDatabaseSimple(this);
			return m_Execute.insertUpdate(query, new InsertUpdateHandle() 
			{
				@Override
				public void handlePreExecuteHandle(PreparedStatement statement) throws Exception 
				{
					int size = fieldInfos.size();
					for(int i=0 ; i<size; i++)
					{
						FieldInfo fieldInfo = fieldInfos.get(i);
						Class<?> type = fieldInfo.type;
						Class<?> databaseType = fieldInfo.attribute.fieldType();
						Object value = fieldInfo.value;
						SetValue(statement, i+1,type, databaseType ,value);
					}

					// The second pass reuses the inserted values, so incremented columns receive
					// the same number as their delta.
					for(int i=0 ; i<size; i++)
					{
						FieldInfo fieldInfo = fieldInfos.get(i);
						Class<?> type = fieldInfo.type;
						Class<?> databaseType = fieldInfo.attribute.fieldType();
						Object value = fieldInfo.value;
						SetValue(statement, size+i+1,type, databaseType ,value);
					}
					
				}
			});
		} catch (Exception e) 
		{
			logger.error("Insert is error ",e);
		}
		return null;
	}
	
	/**
	 * Requires both the primary key name and its value. A missing one throws into the catch, which
	 * logs it and returns null. The where becomes "key = ?" with the key value as its only
	 * argument.
	 */
	public <T extends DatabaseTableDataBase<?>> DatabaseInsertUpdateResult Update(T obj)
	{
		try 
		{
			String tableName = obj.getTableName();
			String primaryKeyName = obj.getPrimaryKeyName();
			Object primaryKeyValue = obj.getPrimaryKeyValue();
			if(primaryKeyName == null || primaryKeyValue == null)
			{
				throw new Exception("主键为null 或者 主键值为null");
			}
			
			return Update(tableName,"",obj, primaryKeyName+" = ?", primaryKeyValue);
		} 
		catch (Exception e) 
		{
			logger.error("Update is error : ",e);
		} 	
		return null;
	}
	
	/**
	 * The caller's where and args are passed through unchanged, and the table comes from the
	 * object.
	 */
	public <T extends DatabaseTableDataBase<?>> DatabaseInsertUpdateResult Update(T obj,String where,Object... args)
	{
		try
		{
			String tableName = obj.getTableName();
			return Update(tableName,"",obj, where,args);
		} 
		catch (Exception e) 
		{
			logger.error("Update is error : ",e);
		} 	
		return null;
	}
	
	/**
	 * diff() supplies the object whose non-null annotated fields become the set list, and sync()
	 * runs right after. If diff yields no non-null field, the method returns null before any SQL
	 * is built.
	 */
	private <T extends DatabaseTableDataBase<?>> DatabaseInsertUpdateResult Update(String tableName,String setVal,T object,String where,Object... args)
	{
		try 
		{
			Object obj = object.diff();
			object.sync();
			final List<FieldInfo> fieldInfos =new ArrayList<FieldInfo>();
			Field[] fields = obj.getClass().getFields();
			for(Field field : fields )
			{
				if(Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
				{
					continue;
				}
				
				if(!field.isAnnotationPresent(DatabaseFieldAttribute.class))
				{
					continue;
				}
				DatabaseFieldAttribute attribute = field.getAnnotation(DatabaseFieldAttribute.class);
				Object value = field.get(obj);
				if(value == null)
				{
					continue;
				}
				fieldInfos.add(new FieldInfo(string.IsNullOrEmpty(attribute.fieldName()) ? field.getName() : attribute.fieldName(),
						                     field.getType(),value,attribute));
			}
			if(fieldInfos.size() <= 0)
			{
				return null;
			}
			
			String query = "update `" + tableName + "` set ";
			// setVal is prepended as given, and both public overloads pass an empty string.
			if(!string.IsNullOrEmpty(setVal))
			{
				query += setVal;
			}
			for(int i=0 ; i<fieldInfos.size(); i++)
			{
				String name = fieldInfos.get(i).name;
				if(i!=0)
				{
					query += ",";
				}

				query += "`"+name+"`=?";
			}
			if(!string.IsNullOrEmpty(where))
			{
				query += " where "+where;
			}
			
			object.setDatabaseSimple(this);
			return m_Execute.insertUpdate(query, new InsertUpdateHandle() 
			{
				@Override
				public void handlePreExecuteHandle(PreparedStatement statement) throws Exception 
				{
					// Where arguments are appended to fieldInfos with a null attribute, so one
					// loop binds set values first and then where values in placeholder order. For
					// example, set `a`=?,`b`=? where id = ? binds a at 1, b at 2 and id at 3.
					for(int i=0;i<args.length;i++)
					{
						fieldInfos.add(new FieldInfo("", args[i].getClass(),args[i], null));
					}
					
					for(int i=0 ; i<fieldInfos.size(); i++)
					{
						FieldInfo fieldInfo = fieldInfos.get(i);
						Class<?> type = fieldInfo.type;
						// A null attribute marks a where argument, and its own class serves as the
						// column type.
						Class<?> databaseType = (fieldInfo.attribute == null)?type:fieldInfo.attribute.fieldType();
						Object value = fieldInfo.value;
						SetValue(statement, i+1,type, databaseType ,value);
					}	
				}
			});
		} catch (Exception e) 
		{
			logger.error("Update is error ",e);
		}
		return null;
	}

	public <T extends DatabaseTableDataBase<?>> void  Delete(Class<T> clazz,String where,Object... args)
	{
		try 
		{
			// A missing TableName throws into the catch, and a misshapen one returns quietly; in
			// both cases nothing is deleted.
			Field field = clazz.getField("TableName");
			if(field == null || field.getType() != String.class || 
			!Modifier.isStatic(field.getModifiers()) || !Modifier.isFinal(field.getModifiers()))
			{
				return;
			}
			String tableName = (String) field.get(null);
			Delete(tableName, where,args);
		} 
		catch (Exception e) 
		{
			logger.error("Update is error : ",e);
		}
	}

	public <T extends DatabaseTableDataBase<?>> void Delete(String tableName ,String where,Object... args)
	{
		try 
		{
			// An empty or null where throws into the catch, so this method never issues a delete
			// without a condition.
			if(string.IsNullOrEmpty(where))
			{
				throw new Exception("where is null");
			}
			
			String query = "delete from `"+tableName+"` where "+where;
			m_Execute.execute(query, new ExecuteHandle() 
			{
				@Override
				public void handlePreExecuteHandle(PreparedStatement statement) throws Exception 
				{
					for(int i=0;i<args.length;i++)
					{
						int index = i+1;
						SetValue(statement, index, args[i].getClass(),args[i].getClass(),args[i]);
					}
				}
				
			});
		} 
		catch (Exception e) 
		{
			logger.error("Delete is error ",e);
		} 			
	}
	
	/**
	 * Runs any SQL text with args bound like the other builders, and returns m_Execute's success
	 * flag directly.
	 */
	public boolean Execute(String query, final Object... args)
	{
		return m_Execute.execute(query, new ExecuteHandle() 
		{
			@Override
			public void handlePreExecuteHandle(PreparedStatement statement) throws Exception 
			{	
				for(int i=0;i<args.length;i++)
				{
					int index = i+1;
					SetValue(statement, index, args[i].getClass(),args[i].getClass(),args[i]);
				}
			}
			
		});
	}
	
	/**
	 * Fills only the named fields, and, unlike the full-row version, it does not call sync().
	 * getField throws NoSuchFieldException for a name that is not a public field, which fails the
	 * whole row and returns null.
	 */
	@SuppressWarnings("unchecked")
	private <T extends DatabaseTableDataBase<?>> T ResultToObject(ResultSet resultSet,Class<T> clazz,ArrayList<String> fieldNames)
	{
		try 
		{
			T object = (T)clazz.newInstance();
			object.setDatabaseSimple(this);
			
			for(String name : fieldNames)
			{
				Field field = clazz.getField(name);
				if(Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
				{
					continue;
				}
				if(!field.isAnnotationPresent(DatabaseFieldAttribute.class))
				{
					continue;
				}
				SetValue(object, field, resultSet);
			}
			
			return object;
		} 
		catch (Exception e) 
		{
			logger.error("ResultToObject is error : ",e);
		} 
		return null;
	}
    /**
     * Picks the ResultSet getter from clazz. A Date comes back as epoch-millisecond Long, and any
     * class not listed, Timestamp included, yields null. The numeric and boolean getters return 0
     * or false for a SQL NULL.
     */
    private Object getValue(ResultSet rs,Class<?> clazz,String fieldName)
    {
    	try {
			if(clazz == Integer.class)
			{return rs.getInt(fieldName);}
			else if(clazz == Short.class)
			{return rs.getShort(fieldName);}
			else if(clazz == Byte .class)
			{return rs.getByte(fieldName);}
			else if(clazz == Float.class)
			{return rs.getFloat(fieldName);}
			else if(clazz == Double.class)
			{return rs.getDouble(fieldName);}
			else if(clazz == Long.class)
			{return rs.getLong(fieldName);}
			else if(clazz == java.sql.Date.class)
			{return rs.getDate(fieldName).getTime();}
			else if(clazz == Boolean.class)
			{return rs.getBoolean(fieldName);}
			else if(clazz == byte[].class)
			{return rs.getBytes(fieldName);}
			else if(clazz == String.class)
			{return rs.getString(fieldName);}
			else 
			{return null;}
		} catch (SQLException e) {
			logger.error("SetValue is error : ",e);
		}
    	return null;
    }
}
