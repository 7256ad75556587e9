package com.soltedor.dao.engine;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 
 * <p>Class 	: 	DatabaseServices 
 * <p>Description	: 	Clase donde existe los principales procesos de actualización y consulta en una base de datos
 * utilizando un objeto DatabaseRecord para identificar los campos del registro valido que se esta insertando, actualizando o eliminando.
 * 
 */

public class DatabaseServices {
	static Logger	log		=	Logger.getLogger(DatabaseServices.class);
	public static int STRING = 0;
	public static int FLOAT = 1;
	public static int INT = 0;
	/**
	 * This class never closes the connection. The caller owns it, and commit and rollback only
	 * switch auto-commit back on.
	 */
	private Connection connection = null;

	/**
	 * <p>Crea el objeto DatabaseServices con la conexion a base de datos a utilizar
	 */
	public DatabaseServices(Connection connection){
		super();
		this.connection = connection;
	}
	/**
	 * <p>Recupera la conexion de base de datos que se esta utilizando actualmente en el objeto DatabaseServices
	 * 
	 * @return Conexion de base de datos
	 */
	public Connection getConnection(){
		return connection;
	}
	/**
	 * <p>Anexa una conexion a base de datos valida para que el DatabaseServices pueda inicar una transaccion con bade de datos
	 * 
	 * @param connection Conexion de base de datos
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	/**
	 * <p>El metodo ejecuta un insert a la tabla que se recibe en el objeto DatabaseRecord utilizando tambien los valores 
	 * contenidos en los campos que tienen un valor
	 * @param dao 	Objeto valido que implemete el metodo DatabaseRecord con el cual puede obtener el nombre de la tabla y 
	 * para obtener los valores para los campos del insert
	 * 
	 * @return Cantidad de registros insertados
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	@SuppressWarnings("unchecked")
	public int insert(DatabaseRecord dao) throws Exception{
		int insert = 0;
		// Only public fields are used, including inherited ones, and each becomes a column with
		// the field's exact name. Both loops walk this same array, so the placeholders and the
		// parameters stay in the same order.
		Field[] fields = dao.getClass().getFields();
		
		String table = dao.getTable();
		
		StringBuilder sfields = new StringBuilder();
		StringBuilder svalues = new StringBuilder();
		
		// A null field is left out of the INSERT entirely, so the column takes its database
		// default instead of NULL.
		for(Field field:fields){
			if(field.get(dao) != null){
				sfields.append(field.getName()).append(",");
				svalues.append("?,");
			}
		}
		// Drops the trailing comma. If every field is null both builders are empty and
		// deleteCharAt throws StringIndexOutOfBoundsException. For example, name="A" and qty=3
		// give "INSERT INTO t (name,qty) VALUES (?,?)".
		sfields.deleteCharAt(sfields.length() - 1);
		svalues.deleteCharAt(svalues.length() - 1);

		String sql = "INSERT INTO " + table + " (" + sfields.toString() + ") VALUES (" + svalues.toString() + ")";
		log.debug(sql);
		PreparedStatement statement = this.connection.prepareStatement(sql);
		try {
			int indx = 0;
			for(Field field:fields){
				// Values are read a second time here, so the record must not change between the
				// two loops. Otherwise the parameter count no longer matches the placeholders.
				Object o = field.get(dao);
				if(o!= null){
					indx++;
					// A java.util.Date is bound as a Timestamp so the time of day is kept.
					// java.sql.Date and Timestamp values are subclasses of Date and also take this
					// branch.
					if(o instanceof Date){
						statement.setTimestamp(indx, new Timestamp(((Date)o).getTime()));
					}
					else {
						statement.setObject(indx, o);						
					}
				}
			}
			insert = statement.executeUpdate();
		} finally {
			// Closed in finally so that a failed execute does not leave the statement open.
			statement.close();
		}
		return insert;
	}

	/**
	 * <p>El metodo ejecuta un update a la tabla que se recibe en el objeto DatabaseRecord, asignando un valor null al campo enviado. Debido a que
	 * la Condicion de acceso al update es generada por el getWhere del objeto dao. 
	 * @param dao 	Objeto valido que implemete el metodo DatabaseRecord con el cual puede obtener el nombre de la tabla y 
	 * @param field Es el valor que se pondra a null el valor en la tabla
	 * 
	 * @return Cantidad de registros actualizados
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 * 
	 */
	public int updateNULL(DatabaseRecord dao, String field) throws Exception {
		return updateNULL(dao, field, dao.getWhere());
	}
	/**
	 * <p>El metodo ejecuta un update a la tabla que se recibe en el objeto DatabaseRecord, asignando un valor null al campo enviado. Lo cual 
	 * permite enviar directamente una condicion (no la obtenida por objeto dao) para actualizar un campo.
	 *  
	 * @param dao 	Objeto valido que implemete el metodo DatabaseRecord con el cual puede obtener el nombre de la tabla.
	 * @param field Nombre del campo a actualizar.
	 * @param where Condicion con la que se va a filtrar los registros a actualizar.
	 * 
	 * @return Cantidad de registros actualizados
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public int updateNULL(DatabaseRecord dao, String field, String where) throws Exception{
		int update = 0;
		String table = dao.getTable();
		StringBuilder sql = new StringBuilder("UPDATE ");
		sql.append(table).append(" SET ");
		// The field name and condition are copied into the SQL text as given. A null where
		// produces the text "WHERE null".
		sql.append(field).append(" = NULL");
		sql.append(" WHERE ").append(where);

		PreparedStatement statement = this.connection.prepareStatement(sql.toString());
		try {
			update = statement.executeUpdate();
		} finally {
			statement.close();
		}
		return update;
	}
	/**
	 * <p>El metodo ejecuta un update a la tabla que se recibe en el objeto DatabaseRecord utilizando tambien los valores en sus campos que tienen un
	 * valor distinto de null. Para actualizar solo el registro espesificamente regresado por la condicion del metodo DatabaseRecord.getWhere()
	 * @param dao 	Objeto valido que implemete el metodo DatabaseRecord con el cual puede obtener el nombre de la tabla y 
	 * para obtener los valores para los campos del update
	 * 
	 * @return Cantidad de registros actualizados
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public int update(DatabaseRecord dao) throws Exception{
		return update(dao, dao.getWhere());
	}
	/**
	 * <p>El metodo ejecuta un update a la tabla que se recibe en el objeto DatabaseRecord utilizando tambien los valores en sus campos que tienen un
	 * valor distinto de null. Para actualizar solo el registro espesificamente regresado por la condicion enviada en el parametro: where
	 * @param dao 	Objeto valido que implemete el metodo DatabaseRecord con el cual puede obtener el nombre de la tabla y 
	 * para obtener los valores para los campos del update
	 * @param where Condicion espesifica con la cual se obtendran los registros a actualizar
	 * 
	 * @return Cantidad de registros actualizados
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public int update(DatabaseRecord dao, String where) throws Exception{
		int update = 0;

		Field[] fields = dao.getClass().getFields();
		String table = dao.getTable();

		StringBuilder sql = new StringBuilder("UPDATE "+table+" SET ");
		// Only non-null fields go into the SET list, so this overload can never clear a column.
		// Use updateNULL or the fieldNames overload to write NULL.
		for(Field field:fields){
			Object o = field.get(dao);
			if(o!= null){
				sql.append(field.getName()).append(" = ?,");
			}
		}
		// Drops the trailing comma. If every field is null, this removes the space after SET
		// instead, and the database rejects "UPDATE t SET WHERE ...".
		sql.deleteCharAt(sql.length() - 1);
		sql.append(" WHERE ").append(where);

		log.debug(sql);
		PreparedStatement statement = this.connection.prepareStatement(sql.toString());
		try {
			int indx = 0;
			for(Field field:fields){
				Object o = field.get(dao);
				if(o!= null){
					indx++;
					if(o instanceof Date){
						statement.setTimestamp(indx, new Timestamp(((Date)o).getTime()));
					}
					else {
						statement.setObject(indx, o);						
					}
				}
			}
			// A result of 0 means no row matched the condition, and save relies on that to fall
			// back to insert.
			update = statement.executeUpdate();
		} finally {
			statement.close();
		}

		return update;
	}
	/**
	 * <p>El metodo ejecuta un update a la tabla que se recibe en el objeto DatabaseRecord utilizando tambien los valores en sus campos Nombrados que tienen un
	 * valor el cual puede usar a null. Para actualizar solo el registro espesificamente regresado por la condicion del metodo DatabaseRecord.getWhere()
	 * @param dao 	Objeto valido que implemete el metodo DatabaseRecord con el cual puede obtener el nombre de la tabla y 
	 * @param fieldNames Nombres de los campos a actualizar
	 * 
	 * @return Cantidad de registros actualizados
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public int update(DatabaseRecord dao, String[] fieldNames) throws Exception{
		return update(dao, fieldNames, dao.getWhere());
	}
	/**
	 * <p>El metodo ejecuta un update a la tabla que se recibe en el objeto DatabaseRecord utilizando tambien los valores en sus campos Nombrados que tienen un
	 * valor el cual puede tener null. Para actualizar solo el registro espesificamente regresado por la condicion enviada en el parametro: where
	 * @param dao 	Objeto valido que implemete el metodo DatabaseRecord con el cual puede obtener el nombre de la tabla y 
	 * @param fieldNames Nombres de los campos a actualizar
	 * @param where Condicion espesifica con la cual se obtendran los registros a actualizar
	 * 
	 * @return Cantidad de registros actualizados
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public int update(DatabaseRecord dao, String[] fieldNames, String where)  throws Exception{
		int update = 0;

		Field[] fields = dao.getClass().getFields();
		String table = dao.getTable();

		StringBuilder sql = new StringBuilder("UPDATE "+table+" SET ");
		for(Field field:fields){
			String fname = field.getName();
			// A field is added once for every matching entry, so a name that appears twice in
			// fieldNames sets the column twice. Names that match no public field are ignored.
			for(String name:fieldNames){
				if(fname.compareTo(name) == 0){
					sql.append(field.getName()).append(" = ?,");
				}
			}
		}
		sql.deleteCharAt(sql.length() - 1);
		sql.append(" WHERE ").append(where);

		log.debug(sql);
		PreparedStatement statement = this.connection.prepareStatement(sql.toString());

		try {
			int indx = 0;
			// Repeats the same nested match as the SET list, so the parameter indexes line up with
			// the placeholders.
			for(Field field:fields){
				Object o = field.get(dao);
				String fname = field.getName();
				for(String name:fieldNames){
					if(fname.compareTo(name) == 0){
						indx++;
						// Null values are bound as well, which is how a listed field is cleared in
						// the table.
						if(o == null){
							statement.setObject(indx, o);
						}
						else if(o instanceof Date){
							statement.setTimestamp(indx, new Timestamp(((Date)o).getTime()));
						}
						else {
							statement.setObject(indx, o);						
						}
					}
				}
			}
			update = statement.executeUpdate();
		} finally {
			statement.close();
		}

		return update;
	}
	/**
	 * <p>El metodo ejecuta un delete a la tabla que se recibe en el objeto DatabaseRecord, la Condicion de acceso a los registros a eliminar es generada
	 * por el getWhere del objeto dao.
	 * @param dao 	Objeto valido que implemete el metodo DatabaseRecord con el cual puede obtener el nombre de la tabla y 
	 * la condicion de los registros a eliminar
	 * 
	 * @return Cantidad de registros eliminados
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public int delete(DatabaseRecord dao) throws Exception{
		return delete(dao,dao.getWhere());
	}
	/**
	 * <p>El metodo ejecuta un delete a la tabla que se recibe en el objeto DatabaseRecord, la Condicion de acceso a los registros a eliminar es
	 * la recibida en el parametro where; si es null se eliminan todos los registros de la tabla.
	 * @param dao 	Objeto valido que implemete el metodo DatabaseRecord con el cual puede obtener el nombre de la tabla
	 * @param where La condicion con la cual se filtaran los registros para eliminar
	 * 
	 * @return Cantidad de registros eliminados
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public int delete(DatabaseRecord dao, String where) throws Exception{
		int delete = 0;
		String table = dao.getTable();

		StringBuilder sql = new StringBuilder("DELETE FROM ");
		sql.append(table);
		// A null condition deletes every row of the table. delete(dao) passes getWhere(), so a
		// record that returns null there empties the whole table.
		if(where != null){
			sql.append(" WHERE ").append(where);
		}

		log.debug(sql.toString());
		PreparedStatement statement = this.connection.prepareStatement(sql.toString());
		try {
			delete = statement.executeUpdate();
		} finally {
			statement.close();
		}

		return delete;
	}

	/**
	 * <p>Actualiza el registro y si no se actualizo ninguno lo inserta.
	 * @param dao Objeto valido que implemete el metodo DatabaseRecord
	 * 
	 * @return Cantidad de registros actualizados o insertados
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla.
	 */
	public int save(DatabaseRecord dao) throws Exception{
		// Inserts only when the update matched no row. The update and the insert are separate
		// statements, so they are atomic only inside a transaction begun by the caller.
		int update = update(dao);
		if(update == 0){
			update = insert(dao);
		}
		return update;
	}

	/**
	 * <p>Ejecuta un select de todos los campos de la tabla que esta declarada en el objeto DatabaseRecord
	 * @param dao Objeto con el cual se problemas para el select, se declara de tipo genecrico para poder regresar un objeto espesifico al utilizar el metodo
	 * 
	 * @return Regresa una lista de todos los registros encontrados con el criterio de seleccion
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public ArrayList<?> select(DatabaseRecord<Type> dao) throws Exception{
		// Uses both getWhere and getOrder of the record. A null from either one simply drops that
		// clause.
		return select(dao, dao.getWhere(), dao.getOrder());
	}
	/**
	 * <p>Ejecuta un select de todos los campos de la tabla que esta declarada en el objeto DatabaseRecord con la condicion tambien recibida como
	 * parametro {@code param where}
	 * @param dao Objeto con el cual se problemas para el select, se declara de tipo genecrico para poder regresar un objeto espesifico al utilizar el metodo
	 * @param where La condicion con la cual se filtaran los registros a seleccionar
	 * 
	 * @return Regresa una lista de todos los registros encontrados con el criterio de seleccion
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public ArrayList<?> select(DatabaseRecord<Type> dao, String where) throws Exception{
		return select(dao, where, dao.getOrder());
	} 
	/**
	 * <p>Ejecuta un select de todos los campos de la tabla que esta declarada en el objeto DatabaseRecord con la condicion tambien recibida como
	 * parametro {@code param where} y se agrego el orden con el cual se devolveran los registros declarado en {@code param order}
	 * @param dao Objeto con el cual se problemas para el select, se declara de tipo genecrico para poder regresar un objeto espesifico al utilizar el metodo
	 * @param where La condicion con la cual se filtaran los registros a seleccionar
	 * @param order El orden con el cual se regresara la lista de registros.
	 * 
	 * @return Regresa una lista de todos los registros encontrados con el criterio de seleccion.
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public ArrayList<?> select(DatabaseRecord<Type> dao, String where, String order) throws Exception{
		ArrayList ret = new ArrayList();
		Field[] fields = dao.getClass().getFields();
		String table = dao.getTable();

		// Every public field is read from the result by column label, so the table must have a
		// column for each public field. A missing column makes getObject throw, and the exception
		// is logged and rethrown.
		StringBuilder sql = new StringBuilder("SELECT * FROM ");
		sql.append(table);
		if(where != null){
			sql.append(" WHERE ").append(where);
		}
		if(order != null){
			sql.append(" ORDER BY ").append(order);
		}

		log.debug(sql);
		PreparedStatement statement = this.connection.prepareStatement(sql.toString());
		try {
			ResultSet resultset = statement.executeQuery();
			while(resultset.next()){
				// Each row becomes a new instance created through the public no-argument
				// constructor, which is required. The dao passed in is only a template and is not
				// changed.
				Object daoObject = dao.getClass().newInstance();
				for(Field field:fields){
					Object o = null;
					try{
						o = resultset.getObject(field.getName());
						// A Float is widened to Double so it can be stored in double fields. A
						// Timestamp becomes a plain java.util.Date, so Date fields keep only
						// millisecond precision.
						if(o instanceof Float){
							field.set(daoObject, ((Float)o).doubleValue());
						}
						else if(o instanceof Timestamp){
							field.set(daoObject, new Date(((Timestamp)o).getTime()));
						}
						else {
							field.set(daoObject, o);						
						}
					}
					catch(Exception e){
						// Logs the value, its class, the field name and the class already held by
						// the field, then rethrows the original exception.
						log.debug(e.getClass().getName() + " on DatabaseServices.select() on field.set() " + o + "," + (o == null ? "" : o.getClass().getName()) + "," + field.getName() + "," + (field.get(daoObject) == null ? "" : field.get(daoObject).getClass().getName()) +"; sql = '"+ sql+ "'");
						throw e;
					}
				}
				ret.add(daoObject);
			}
			resultset.close();
		} finally {
			// Closing the statement also closes its result set, including when a field assignment
			// failed.
			statement.close();
		}

		return ret;
	}
	/**
	 * <p>Ejecuta un select de todos los campos de la tabla que esta declarada en el objeto DatabaseRecord y si encuentra el registro copia sus valores
	 * en el objeto dao y regresa true
	 * @param dao Objeto con el cual se problemas para el select, se declara de tipo genecrico para poder regresar un objeto espesifico al utilizar el metodo
	 * @return {@code return true} si el registro existe {@code return false} si el registro no existe
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public boolean exists(DatabaseRecord<Type> dao) throws Exception{
		// On a match, every public field of dao is overwritten with the first row's values,
		// including fields the caller had set. With no match, dao is left untouched.
		ArrayList<?> array = select(dao, dao.getWhere());
		if(array.size()>0){
			Field[] fields = dao.getClass().getFields();
			DatabaseRecord daoA = (DatabaseRecord)array.get(0);
			for(Field field:fields){
				Field fieldA = daoA.getClass().getField(field.getName());
				Object o = fieldA.get(daoA);
				field.set(dao, o);  
			}
			return true;
		}
		return false;
	}
	/**
	 * <p>Obtener el primer registro
	 * <pre>	DatabaseRecord order: ORDER BY campo
	 * 			regresa el registro vienen ordenamos por el campo "ORDER BY campo"
	 * </pre> 
	 * @param dao Objeto con el cual se problemas para el select, se declara de tipo genecrico para poder regresar un objeto espesifico al utilizar el metodo
	 * @return El primer registro de la lista obtenidos con la condicion DatabaseRecord.getOrder()
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public DatabaseRecord<?> first(DatabaseRecord<Type> dao) throws Exception{
		// Passes a null condition, so this returns the first row of the whole table in getOrder()
		// order, not the row identified by getWhere().
		return first(dao, null, dao.getOrder());
	}
	/**
	 * <p>Obtener el primer registro con base en la conidicon recibida en {@code param where} y el campo del ORDER BY declarado en DatabaseRecord.getOrder().
	 * 
	 * <pre>	where: id = "FACT-00009"
	 * 			DatabaseRecord order: ORDER BY campo
	 * 			regresa el primer registro que tenga el id igual a "FACT-00009" y vienen ordenamos por el campo "ORDER BY campo"
	 * </pre>
	 * @param dao Objeto con el cual se problemas para el select, se declara de tipo genecrico para poder regresar un objeto espesifico al utilizar el metodo
	 * @param where La condicion con la cual se filtaran los registros a seleccionar
	 * @return El primer registro de la lista obtenidos
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public DatabaseRecord<?> first(DatabaseRecord<Type> dao, String where) throws Exception{
		return first(dao, where, dao.getOrder());
	}
	/**
	 * <p>Obtener el primer registro con base en la conidicon recibida en {@code param where} y el ORDER BY recibido en {@code param order}.
	 * 
	 * <pre>	where: id = "FACT-00009", order: campo1
	 * 			regresa el primer registro que tenga el id igual a "FACT-00009" y vienen ordenamos por el campo "ORDER BY campo1"
	 * </pre>
	 * @param dao Objeto con el cual se problemas para el select, se declara de tipo genecrico para poder regresar un objeto espesifico al utilizar el metodo
	 * @param where La condicion con la cual se filtaran los registros a seleccionar
	 * @param order El orden con el cual se buscaran los registros
	 * @return El primer registro de la lista obtenidos, o null si no hay registros
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 */
	public DatabaseRecord<?> first(DatabaseRecord<Type> dao, String where, String order) throws Exception{
		// The SQL has no row limit. Every matching row is read and built into an object, and only
		// the first one is kept.
		ArrayList select = select(dao, where, order);
		if(select.size()>0){
			return (DatabaseRecord<?>)select.get(0);
		}
		return null;
	}

	/**
	 * <p>Regresa el tipo SQL de funcion de acceso a datos. Ejn: SUM(feCreAlt) sobre todos los registros de la tabla
	 * 
	 * @param dao Objeto con el cual se problemas para el select.
	 * @param function Nombre la funcion nativa de la base de datos
	 * @param field Columna con la cual se va a problemas.
	 * @return Valor obtenido de la funcion de acceso a datos.
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 * 
	 * <pre> dao.getTable()  	= EntEnc
	 *  	  function			= SUM
	 *  	  field				= folio
	 *  
	 *  SQL: {@code SELECT SUM(folio) FROM EntEnc} 
	 * </pre>
	 */
	public Object aggregate(DatabaseRecord dao, String function, String field) throws Exception{
		return aggregate(dao, function, field, null);
	}
	/**
	 * <p>Regresa el tipo SQL de funcion de acceso a datos. Ejn: SUM(feCreAlt) con la condicion recibida en cuarto param
	 * 
	 * @param dao Objeto con el cual se problemas para el select.
	 * @param function Nombre la funcion nativa de la base de datos
	 * @param field Columna con la cual se va a problemas.
	 * @param where Condicion con la cual se limitaran los registros de la tabla para hacer la función de acceso a datos.
	 * @return Valor obtenido de la funcion de acceso a datos.
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 * 
	 * <pre> where 		= concep = 'VENTA'
	 *  	  dao.getTable()  	= EntEnc
	 *  	  function			= SUM
	 *  	  field				= folio
	 *  
	 *  SQL: {@code SELECT SUM(folio) FROM EntEnc WHERE concep = 'VENTA'} 
	 * </pre> 
	 * 
	 */
	public Object aggregate(DatabaseRecord dao, String function, String field, String where) throws Exception{
		Object result = null;
		String table = dao.getTable();
		StringBuilder sql = new StringBuilder("SELECT ");
		// For example, function "MAX" and field "folio" on table EntEnc give "SELECT MAX(folio)
		// FROM EntEnc".
		sql.append(function).append("(").append(field).append(") FROM ").append(table);
		if(where != null){
			sql.append(" WHERE ").append(where);
		}
		log.debug(sql);
		PreparedStatement statement = this.connection.prepareStatement(sql.toString());
		try {
			ResultSet resultset = statement.executeQuery();
			if(resultset.next()){
				// The result keeps the type the driver returns for the function. SUM or MAX over
				// zero rows returns one row holding SQL NULL, so the result is null.
				result = resultset.getObject(1);
			}
			resultset.close();
		} finally {
			statement.close();
		}
		return result;
	}

	/**
	 * <p>Cuenta todos los registros de la tabla sin condicion
	 * 
	 * @param dao Objeto con el cual se problemas para el select.
	 * @return {@code int} 
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 * 
	 * <pre> dao.getTable()  	= EntEnc
	 *  
	 *  SQL: {@code SELECT count(*) FROM EntEnc} 
	 * </pre>
	 */
	public int count(DatabaseRecord dao) throws Exception{
		return count(dao, null);
	}
	/**
	 * <p>Cuenta todos los registros con definidos por la condicion recibida
	 * 
	 * @param dao Objeto con el cual se problemas para el select.
	 * @param where Condicion con la cual se limitaran los registros de la tabla para realizar la función de acceso a datos.
	 * @return {@code int} 
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos falla, 
	 * es importante que se identifica que no se puede elimianr algun registro asi como el registro donde se presento problemas. 
	 * 
	 * <pre> dao.getTable()  	= EntEnc
	 *  	  Cond:		= concep ='VENTA'
	 *  SQL: {@code SELECT count(*) FROM EntEnc WHERE concep ='VENTA'} 
	 * </pre>
	 */
	public int count(DatabaseRecord dao, String where) throws Exception{
		int count = 0;
		String table = dao.getTable();
		StringBuilder sql = new StringBuilder("SELECT count(*) FROM ");
		sql.append(table);
		if(where != null){
			sql.append(" WHERE ").append(where);
		}
		log.debug(sql);
		PreparedStatement statement = this.connection.prepareStatement(sql.toString());
		try {
			ResultSet resultset = statement.executeQuery();
			if(resultset.next()){
				// Only the first column of the first row is read. Without a row the count stays 0.
				count = resultset.getInt(1);
			}
		    resultset.close();
		} finally {
			statement.close();
		}
		return count;
	}
	/**
	 * <p>Cuenta todos los registros con definidos por el SQL recibido
	 * 
	 * <pre> sql =  SELECT count(*) FROM EntEnc WHERE concep ='VENTA'
	 * </pre>
	 * @param sql SQL vlido a ejecutar
	 * 
	 * @return Numero de registros references por el SQL
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos o si el sql no es valid
	 * 
	 */
	public int count(String sql) throws Exception{
		int count = 0;
		log.debug(sql);
		PreparedStatement statement = this.connection.prepareStatement(sql);
		try {
			ResultSet resultset = statement.executeQuery();
			// Any query is accepted. The result is whatever int the first column of the first row
			// holds, not the number of rows returned.
			if(resultset.next()){
				count = resultset.getInt(1);
			}
		    resultset.close();
		} finally {
			statement.close();
		}
		return count;
	}
	/**
	 * <p>Regresa una coleccion de Objeto exsteistente en el objecto que se recibe en el parametro dao
	 * y son llenados con base en la consultar SQL recibida
	 * 
	 * @param dao Objeto con el cual se problemas para el select.
	 * @param query Consulta SQL vlida para el select.
	 * @return Coleccion de objetos del tipo del objeto dao.
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos o si el sql no es valid
	 * 
	 * <pre> dao			: 	InvOpera
	 *  	  Query		: 	SELECT * FROM InvOpera AS a LEFT JOIN CNTCommax AS b  ON (b.idCnt = a.idProve AND b.btDef = '1')
	 *  	  Regresa una lista del InvOpera llenados con todos los campos de la entidad
	 * </pre>
	 */
	public ArrayList collection(Object dao, String query) throws Exception{
		ArrayList ret = new ArrayList();
		// The dao supplies only its class and the list of public fields. Each field is filled by
		// column label, and when a join returns two columns with the same label, JDBC gives the
		// first one.
		Field[] fields = dao.getClass().getFields();
		log.debug(query);
		PreparedStatement statement = this.connection.prepareStatement(query);
		try {
			ResultSet resultset = statement.executeQuery();
			while(resultset.next()){
				Object daoObject = dao.getClass().newInstance();
				for(Field field:fields){
					Object o = null;
					try{
						o = resultset.getObject(field.getName());
						// Uses the same Float and Timestamp conversions as select, so fields built
						// by either path hold the same types.
						if(o instanceof Float){
							field.set(daoObject, ((Float)o).doubleValue());
						}
						else if(o instanceof Timestamp){
							field.set(daoObject, new Date(((Timestamp)o).getTime()));
						}
						else {
							field.set(daoObject, o);						
						}
					}
					catch(Exception e){
						log.debug(e.getClass().getName() + " on DatabaseServices.collection() on field.set() " + o + "," + (o == null ? "" : o.getClass().getName()) + "," + field.getName() + "," + (field.get(daoObject) == null ? "" : field.get(daoObject).getClass().getName()) +"; sql = '"+ query+ "'");
						throw e;
					}
				}
				ret.add(daoObject);
			}
		    resultset.close();
		} finally {
			statement.close();
		}
		return ret;
	}
	/**
	 * <p>Regresa una coleccion de objetos del tipo DatabaseRecordEntity que es generico objeto validos
	 * para las coleccion y son llenados con base en la consultar SQL recibida
	 * 
	 * @param query Consulta SQL vlida para el select.
	 * @return Coleccion de objetos del tipo DatabaseRecordEntity.
	 * 
	 * @throws Exception Puede lanzar excepcion si el servidor de la base de datos o si el sql no es valid
	 * 
	 * <pre> Query		: 	SELECT * FROM InvOpera AS a LEFT JOIN CNTCommax AS b  ON (b.idCnt = a.idProve AND b.btDef = '1')
	 *  	  Regresa una lista del ArrayList de DatabaseRecordEntity llenado con todos los campos de la entidad
	 * </pre>
	 */
	public ArrayList<DatabaseRecordEntity> collection(String query) throws Exception{
		ArrayList<DatabaseRecordEntity> ret = new ArrayList<DatabaseRecordEntity>();
		log.debug(query);
		Statement statement = this.connection.createStatement();
		try {
			ResultSet resultset = statement.executeQuery(query);
			ResultSetMetaData resultsetMetaData = resultset.getMetaData();
			int columnCount = resultsetMetaData.getColumnCount();
			String[] columnNames = new String[columnCount];
			for(int i = 0; i < columnCount; i++){
				// JDBC indexes columns from 1. The label reflects any AS alias, and the record
				// uses it as its key.
				columnNames[i] = resultsetMetaData.getColumnLabel(i+1);
			}
			while(resultset.next()){
				DatabaseRecordEntity databaseRecordEntity = new DatabaseRecordEntity();
				for(int i = 0; i < columnCount; i++){
					// Values are stored exactly as the driver returns them. When two columns share
					// a label, the later one overwrites the earlier in the record.
					databaseRecordEntity.set(columnNames[i], resultset.getObject(i+1));
				}
				ret.add(databaseRecordEntity);
			}
		    resultset.close();
		} finally {
			statement.close();
		}
		return ret;
	}
	/**
	 * <p>El metodo regresa un objeto Statement de la connection usado por el objecto para acceder a la base de datos
	 * 
	 * @return objeto Statement que puede usarse a traves de toda la clase DatabaseServices.
	 * @throws SQLException Problema de SQL ejecutando la consulta.
	 * 
	 */
	public Statement statement() throws SQLException{
		// The caller owns the returned statement and has to close it.
		return this.connection.createStatement();
	}
	/**
	 * <p>El metodo ejecuta un select nativo de la tabla para obtener el objeto ResultSet a traves de toda la clase DatabaseServices.
	 * @param sql 	Consulta SQL a ejecutar
	 * 
	 * @return ResultSet correspondiente a la consulta SQL.
	 * 
	 * @throws SQLException Problema de SQL ejecutando la consulta.
	 */
	public ResultSet query(String sql) throws SQLException{
		// The statement stays open behind the returned result set. Closing it through
		// resultSet.getStatement() also closes the result set.
		Statement statement = this.connection.createStatement();
		return statement.executeQuery(sql);
	}
	/**
	 * <p>El metodo ejecuta un cualquier update nativo del databasea a traves de toda la clase DatabaseServices.
	 * @param sql 	Sentencia SQL a ejecutar
	 * 
	 * @return Cantidad de registros afectados por el update
	 * 
	 * @throws SQLException Problema de SQL ejecutando la consulta.
	 */
	public int update(String sql) throws SQLException{
		log.debug(sql);
		Statement statement = this.connection.createStatement();
		try {
			return statement.executeUpdate(sql);
		} finally {
			statement.close();
		}
	}
	/**
	 * <p>La transaccion se configura del tipo manual.
	 * 
	 * @throws SQLException Problemas en conectividad o SQL
	 */
	public void beginTransaction() throws SQLException{
		// Every later call on this connection belongs to the same transaction until commit() or
		// rollback() turns auto-commit back on.
		this.connection.setAutoCommit(false);
	}
	/**
	 * <p>El metodo regresa un objeto Savepoint valido para usar desde el {@link #rollback(Savepoint)}
	 * 
	 * @return objeto Savepoint posicionando en el punto en el que se estaba
	 * 
	 * @param name String con el cual se identificar un breakpoint valido desde el cual se comienza la transaccion
	 * 
	 * @throws SQLException Problema de SQL ejecutando la consulta
	 * 
	 */
	public Savepoint savePoint(String name) throws SQLException{
		// JDBC rejects savepoints while auto-commit is on, so beginTransaction must be called
		// first.
		return this.connection.setSavepoint(name);
	}

	/**
	 * <p>El metodo regresa un objeto Savepoint valido para usar desde el {@link #rollback(Savepoint)}
	 * 
	 * @return objeto Savepoint posicionando en el punto en el que se estaba
	 * 
	 * @throws SQLException Problema de SQL ejecutando la consulta
	 * 
	 */
	public Savepoint savePoint() throws SQLException{
		return this.connection.setSavepoint();
	}

	/**
	 * <p>El metodo ejecuta un commit a base de datos de la clase DatabaseServices.
	 * 
	 * @throws SQLException Problema de SQL ejecutando la consulta.
	 */
	public void commit() throws SQLException{
		this.connection.commit();
		// Auto-commit is switched back on right after the commit, so each beginTransaction pairs
		// with exactly one commit or rollback.
		this.connection.setAutoCommit(true);
	}
	/**
	 * <p>El metodo ejecuta un rollback al ultimo commit().
	 * 
	 * @throws SQLException Problema de SQL ejecutando la consulta.
	 */
	public void rollback() throws SQLException{
		this.connection.rollback();
		this.connection.setAutoCommit(true);
	}
	/**
	 * <p>El metodo ejecuta un rollback al savepoint.
	 * 
	 * @throws SQLException Problema de SQL ejecutando la consulta.
	 */
	public void rollback(Savepoint savepoint) throws SQLException{
		// Only the work after the savepoint is undone. Auto-commit stays off, so commit() or
		// rollback() is still needed to end the transaction.
		this.connection.rollback(savepoint);
	}
}
