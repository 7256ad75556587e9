/*
 * Utility methods for date arithmetic and formatting, string splitting and placeholder templating,
 * GZip and file handling, URL downloads, and JDBC connections built from a properties file. The
 * template parsers (parseRename, parseDate, parseParam, parseParams, parseFunctions) each replace
 * a marked span, and the last two recurse until no marker is left. getFiles turns a wildcard into
 * a regex via getRegExp, and uncompressFiles feeds its matches to uncompressGZip. The
 * getConnection overloads all end in the four-argument form, which reads keys prefixed with the
 * given id from the pool properties.
 */
package com.soltedor.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CommonServices {

	/**
	 * Only read by getDateFromSybaseDate; a 0-based index here maps to month number index+1.
	 */
	private String[] month = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	public Date addToDate(int part, int value) {
		return addToDate(new Date(), part, value);
	}

	/**
	 * part is a Calendar field constant such as Calendar.DATE; a negative value moves the date
	 * backwards.
	 */
	public Date addToDate(Date date, int part, int value) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(part, value);
		return gc.getTime();
	}

	public String getDateTime() {
		return getDateTime("yyyy-MM-dd HH:mm:ss", new Date());
	}

	public String getDateTime(String frm) {
		return getDateTime(frm, new Date());
	}

	/**
	 * A new SimpleDateFormat is built per call, so no formatter instance is shared between
	 * callers.
	 */
	public String getDateTime(String frm, Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat(frm);
		return formatter.format(date);
	}

	/**
	 * Slices fixed positions that fit text shaped like "EEE MMM dd HH:mm:ss zzz yyyy" with a
	 * three-letter zone (28 chars), giving "yyyy-MM-dd HH:mm:ss". Shorter input returns "null",
	 * and an unknown month name leaves mes null, which is concatenated as "null".
	 */
	public String getDateFromSybaseDate(String s) {
		if (s.equals("null"))
			return s;
		if (s.length() < 28)
			return "null";
		String m = s.substring(4, 7);
		String mes = null;
		for (int i = 0; i < month.length; i++) {
			if (month[i].equals(m)) {
				mes = F.f(i + 1, 2, F.CEROS);
				break;
			}
		}
		String dia = s.substring(8, 10);
		String anio = s.substring(24, 28);
		String hms = s.substring(11, 19);
		return anio + "-" + mes + "-" + dia + " " + hms;
	}

	/**
	 * StringTokenizer treats each char of delim as a separator and skips empty tokens, so "a,,b"
	 * gives {"a","b"}.
	 */
	public String[] split(String s, String delim) {
		StringTokenizer st = new StringTokenizer(s, delim);
		ArrayList array = new ArrayList();
		while (st.hasMoreElements())
			array.add(st.nextElement());
		String[] ret = new String[array.size()];
		array.toArray(ret);
		return ret;
	}

	/**
	 * Two passes: the first counts tokens to size the array, the second fills it. Empty tokens
	 * between delimiters are kept, but a trailing delimiter adds none: "a,,b," gives {"a","","b"},
	 * and "" gives an empty array.
	 */
	public String[] split(String s, char delim) {
		int len = s.length();
		int start = 0;
		int token = 0;
		int indx = 0;
		for (indx = 0; indx < len; indx++) {
			if (s.charAt(indx) == delim) {
				start = indx + 1;
				token++;
			}
		}
		// Counts the last token only when text follows the final delimiter.
		if (start != len)
			token++;
		String[] tokens = new String[token];
		start = 0;
		token = 0;
		for (indx = 0; indx < len; indx++) {
			if (s.charAt(indx) == delim) {
				tokens[token] = s.substring(start, indx);
				start = indx + 1;
				token++;
			}
		}
		if (start != len)
			tokens[token] = s.substring(start);
		return tokens;
	}

	/**
	 * Replaces every non-overlapping match, scanning left to right; "aaa" with "aa"->"x" gives
	 * "xa".
	 */
	public String searchAndReplace(String source, String quitar, String poner) {
		StringBuffer ret = new StringBuffer();
		int fin = 0;
		int inicio = 0;
		while (true) {
			fin = source.indexOf(quitar, fin);
			if (fin == -1)
				break;
			ret.append(source.substring(inicio, fin));
			ret.append(poner);
			fin = fin + quitar.length();
			inicio = fin;
		}
		ret.append(source.substring(inicio));
		return ret.toString();
	}

	/*
	 * $ en rename se reemplaza por temp
	 */
	public String parseRename(String temp, String rename) {
		// Only the first $ is replaced; later ones stay literal.
		int indx = rename.indexOf("$");
		if (indx != -1)
			return rename.substring(0, indx) + temp + rename.substring(indx + 1);
		else
			return rename;
	}

	/*
	 * ~yyyy~
	 */
	public String parseDate(String temp) {
		// Only the first ~mask~ pair is expanded with the current time, e.g. "log~yyyy~.txt"
		// becomes "log" plus the current year plus ".txt".
		int primero = temp.indexOf("~");
		if (primero != -1) {
			int ultimo = temp.indexOf("~", primero + 1);
			String mascara = temp.substring(primero + 1, ultimo);
			return temp.substring(0, primero) + getDateTime(mascara) + temp.substring(ultimo + 1);
		} else {
			return temp;
		}
	}

	/*
	 * @ en value se reemplaza por param
	 */
	public String parseParam(String param, String value) {
		// Only the first @ is replaced.
		int indx = value.indexOf("@");
		if (indx == -1)
			return value;
		return value.substring(0, indx) + param + value.substring(indx + 1);
	}

	/*
	 * @2@  @3@ reemplaza con el parametro posicion 2 o 3 
	 */
	public String parseParams(String temp, String[] params) {
		// Markers are 1-based: with params {"a","b"}, "x@2@y" becomes "xby". The method recurses
		// on the result, so every marker is handled, including any @ pairs brought in by
		// substituted text.
		int primero = temp.indexOf("@");
		if (primero == -1)
			return temp;
		int ultimo = temp.indexOf("@", primero + 1);
		int indx = Integer.parseInt(temp.substring(primero + 1, ultimo));
		String resultado = temp.substring(0, primero) + params[indx - 1] + temp.substring(ultimo + 1);
		return parseParams(resultado, params);
	}

	/*
	 * ?1?  funcion 1 es la fecha del dia siguiente
	 *  	?1(yyyy/MM/dd)?   yyyy/MM/dd es el parametro
	 */
	public String parseFunctions(String temp) {
		// Each ?name(args)? span is replaced and the method recurses until no ? is left. Only
		// function "1" yields text (tomorrow formatted with the first argument); any other name is
		// replaced by an empty string.
		int primero = temp.indexOf("?");
		if (primero != -1) {
			int ultimo = temp.indexOf("?", primero + 1);
			String funcion = temp.substring(primero + 1, ultimo);
			String[] parametros = null;
			int primerParentesis = funcion.indexOf("(");
			if (primerParentesis != -1) {
				int ultimoParentesis = funcion.indexOf(")", primerParentesis + 1);
				String sparametros = funcion.substring(primerParentesis + 1, ultimoParentesis);
				funcion = funcion.substring(0, primerParentesis);
				// Uses the StringTokenizer split, so empty arguments are dropped.
				parametros = split(sparametros, ",");
			}
			String ret = "";
			if (funcion.equals("1")) {
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.add(Calendar.DATE, 1);
				SimpleDateFormat sd = new SimpleDateFormat(parametros[0]);
				ret = sd.format(calendar.getTime());
			}
			return parseFunctions(temp.substring(0, primero) + ret + temp.substring(ultimo + 1));
		} else {
			return temp;
		}
	}

	/**
	 * Empty tokens between consecutive semicolons are dropped.
	 */
	public Object[] getParams(String s) {
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(s, ";");
		while (st.hasMoreElements()) {
			v.add(st.nextToken());
		}
		Object[] ret = new Object[v.size()];
		v.copyInto(ret);
		return ret;
	}

	/*
	 * 00000934 recibe un string y quita por la izquierda si es caracter 0
	 * return "934" elimina todos los 0 de la izquierda
	 */
	public String removeCharsOnLeft(String s, char c) {
		int i = 0;
		// The length check stops at the end, so a string made only of c returns "".
		while (i < s.length() && s.charAt(i) == c)
			i++;
		return s.substring(i);
	}

	/**
	 * Builds a pattern used with String.matches, which needs the whole file name to match.
	 */
	public String getRegExp(String s) {
		// abc*.txt -----> ^[a][b][c].*.[t][x][t]
		StringBuffer regexp = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '*') {
				regexp.append(".*");
				continue;
			}
			if (c == '.') {
				regexp.append(".");
				continue;
			}
			// The ^ anchor is added only when the first char is neither * nor a dot.
			if (i == 0)
				regexp.append("^");
			if (Character.isLetterOrDigit(c))
				regexp.append("[" + c + "]");
			else
				regexp.append(Pattern.quote(String.valueOf(c)));
		}
		return regexp.toString();
	}

	/**
	 * Finds beginStr first and searches for begin only from there, so an earlier begin is ignored;
	 * any missing marker yields "".
	 */
	public String getStringBetween(String source, String beginStr, String begin, String end) {
		int ibegin = source.indexOf(beginStr);
		if (ibegin == -1)
			return "";
		ibegin = source.indexOf(begin, ibegin);
		if (ibegin == -1)
			return "";
		ibegin = ibegin + begin.length();
		int iend = source.indexOf(end, ibegin);
		if (iend == -1)
			return "";
		return source.substring(ibegin, iend);
	}

	public String getStringBetween(String source, String begin, String end) {
		int ibegin = source.indexOf(begin);
		if (ibegin == -1)
			return "";
		ibegin = ibegin + begin.length();
		int iend = source.indexOf(end, ibegin);
		if (iend == -1)
			return "";
		return source.substring(ibegin, iend);
	}

	/**
	 * After each match the source is cut past the end marker, so matches never overlap; "[a][b]"
	 * with "[" and "]" gives {"a","b"}.
	 */
	public ArrayList<String> getAllStringBetween(String source, String begin, String end) {
		ArrayList<String> ret = new ArrayList<String>();
		while (true) {
			int ibegin = source.indexOf(begin);
			if (ibegin == -1)
				return ret;
			ibegin = ibegin + begin.length();
			int iend = source.indexOf(end, ibegin);
			if (iend == -1)
				return ret;
			ret.add(source.substring(ibegin, iend));
			source = source.substring(iend + end.length());
		}
	}

	/**
	 * The returned count includes every wildcard match, not just the .gz files that were expanded.
	 */
	public int uncompressFiles(String dir, String wildcard) throws Exception {
		ArrayList files = getFiles(dir, wildcard);
		Iterator it = files.iterator();
		while (it.hasNext()) {
			File file = (File) it.next();
			if (file.getName().endsWith(".gz"))
				uncompressGZip(dir, file);
		}
		return files.size();
	}

	public File uncompressGZip(String dir, File file) throws Exception {
		int read = 0;
		byte[] b = new byte[10240];
		// replaceAll removes every ".gz" in the name, not only the suffix.
		String newname = file.getName().replaceAll("\\.gz", "");
		File newfile = new File(dir + "/" + newname);
		try (FileInputStream fin = new FileInputStream(file); GZIPInputStream in = new GZIPInputStream(fin);
				FileOutputStream out = new FileOutputStream(newfile)) {
			while ((read = in.read(b)) != -1)
				out.write(b, 0, read);
		}
		// Runs after the try block has closed the streams, so the compressed source is removed
		// only once fully written.
		file.delete();
		return newfile;
	}

	/**
	 * Writes dir/name.gz and then deletes the source file.
	 */
	public void compressGZip(String dir, File file) throws Exception {
		int read = 0;
		byte[] b = new byte[10240];
		String newname = file.getName() + ".gz";
		FileInputStream in = new FileInputStream(file);
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(dir + "/" + newname));
		while ((read = in.read(b)) != -1)
			out.write(b, 0, read);
		out.close();
		in.close();
		file.delete();
	}

	/**
	 * Returns a raw list of File objects whose names fully match the wildcard.
	 */
	public ArrayList getFiles(String sdir, String wildcard) throws Exception {
		File dir = new File(sdir);
		if (!dir.isDirectory())
			throw new Exception("-" + sdir + "- no es un directorio");
		String regexp = getRegExp(wildcard);
		ArrayList array = new ArrayList();
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			String filename = files[i].getName();
			if (filename.matches(regexp))
				array.add(files[i]);
		}
		return array;
	}

	/**
	 * Copy then delete, so it also works across file systems; the delete result is not checked.
	 */
	public void moveFile(String origen, String destino) throws Exception {
		copyFile(origen, destino);
		new File(origen).delete();
	}

	public void copyFile(String origen, String destino) throws Exception {
		byte[] b = new byte[4096];
		int read = 0;
		try (FileInputStream fis = new FileInputStream(origen); FileOutputStream fos = new FileOutputStream(destino)) {
			while ((read = fis.read(b)) != -1)
				fos.write(b, 0, read);
		}
	}

	public void backupFile(String origen, String path) throws Exception {
		// The target is path/ddMMyyyy/origen_HHmmss, so backups are grouped by day.
		String respaldo = path + "/" + getDateTime("ddMMyyyy") + "/" + origen + "_" + getDateTime("HHmmss");
		File rfile = new File(respaldo);
		// mkdirs creates the whole path as directories; deleting the last one leaves only the
		// parent folders so moveFile can create the file there.
		rfile.mkdirs();
		rfile.delete();
		moveFile(origen, respaldo);
	}

	public String getContentOfFile(String file) throws Exception {
		return getContentOfFile(new File(file));
	}

	public String getContentOfFile(File file) throws Exception {
		// los bytes se juntan antes de decodificar: un caracter puede quedar entre dos lecturas
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		FileInputStream fis = new FileInputStream(file);
		byte[] b = new byte[4096];
		int read = 0;
		while ((read = fis.read(b)) != -1)
			content.write(b, 0, read);
		fis.close();
		// Decodes with the platform default charset.
		return content.toString();
	}

	public byte[] getContentOfFileBytes(File file) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		// The buffer is sized from the file length, so files over Integer.MAX_VALUE bytes do not
		// fit.
		byte[] bytes = new byte[(int) file.length()];
		fis.read(bytes);
		fis.close();
		return bytes;
	}

	public void putContentInFile(File file, byte[] bytes) throws Exception {
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(bytes);
		fos.close();
	}

	public String getURLContent(String urls) throws Exception {
		String urlData = "";
		URL urlObj = new URL(urls);
		URLConnection conn = urlObj.openConnection();
		try (BufferedReader reader =
				new BufferedReader(new InputStreamReader(conn.getInputStream(),StandardCharsets.UTF_8))) {
			// Lines are joined with "\n", so CRLF becomes LF and a final newline is dropped.
			urlData = reader.lines().collect(Collectors.joining("\n"));
		}
		return urlData;
	}

	public void saveUrl(String filename, String urlString) throws Exception {
		BufferedInputStream in = null;
		FileOutputStream fout = null;
		try {
			in = new BufferedInputStream(new URL(urlString).openStream());
			fout = new FileOutputStream(filename);
			byte data[] = new byte[1024];
			int count;
			while ((count = in.read(data, 0, 1024)) != -1) {
				fout.write(data, 0, count);
			}
		} finally {
			if (in != null)
				in.close();
			if (fout != null)
				fout.close();
		}
	}

	public Connection getConnection(String id) throws Exception {
		// Requires the ecommerce.home system property; if it is unset the path begins with "null".
		String properties = System.getProperty("ecommerce.home") + "/config/pool.properties";
		Properties p = getProperties(properties);
		return getConnection(p, id);
	}

	/**
	 * Reads id.usuario and id.password; currentSchema defaults to an empty string when id.schema
	 * is absent.
	 */
	public Connection getConnection(Properties p, String id) throws Exception {
		Properties pconn = new Properties();
		pconn.put("user", p.getProperty(id + ".usuario"));
		pconn.put("password", p.getProperty(id + ".password"));
		pconn.put("currentSchema", p.getProperty(id + ".schema", ""));
		return getConnection(p, id, pconn);
	}

	public Connection getConnection(String id, Properties cp) throws Exception {
		Properties p = getProperties(System.getProperty("ecommerce.home") + "/config/pool.properties");
		return getConnection(p, id, cp);
	}

	public Connection getConnection(Properties p, String id, Properties cp) throws Exception {
		// Loads and instantiates the class named by id.driver before DriverManager is asked for
		// id.url.
		Class.forName(p.getProperty(id + ".driver")).newInstance();
		return DriverManager.getConnection(p.getProperty(id + ".url"), cp);
	}

	public boolean isDB2Connection(Connection connection) throws Exception {
		DatabaseMetaData dmd = connection.getMetaData();
		// Substring check, so any product name containing "DB2" counts.
		return (dmd.getDatabaseProductName().indexOf("DB2") != -1);
	}

	public Properties getProperties(String nombreArchivo) throws IOException {
		Properties propiedades = new Properties();
		try (FileInputStream fis = new FileInputStream(nombreArchivo)) {
			// Properties.load reads the stream as ISO-8859-1 with escapes.
			propiedades.load(fis);
		}
		return propiedades;
	}
}
