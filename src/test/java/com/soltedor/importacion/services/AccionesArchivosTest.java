/*
 * Tests the deletion and zip actions against a temporary folder holding four empty files, matching
 * file names by a fragment at the start (START), anywhere inside (INDEX) or at the end (END) of
 * the name. Each test reuses one action object and only changes its parameters between calls, so
 * each call sees the files left by the ones before it. The returned text reports the count,
 * folder, fragment and mode, with the numeric codes START 1, INDEX 2 and END 3 shown in the
 * expected strings.
 */
package com.soltedor.importacion.services;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.soltedor.importacion.entity.AfterExport;
import com.soltedor.importacion.entity.BeforeExport;

public class AccionesArchivosTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The four names are chosen so that each mode matches a different subset, and the root path is
	 * returned as the action's folder parameter.
	 */
	private String carpeta() throws Exception {
		for (String nombre : new String[] { "ventas1.txt", "ventas2.csv", "compras.txt", "resumen_ventas.log" })
			tmp.newFile(nombre);
		return tmp.getRoot().getPath();
	}

	private String restantes() {
		// File.list gives no order, so the names are sorted to make the comparison stable.
		String[] nombres = tmp.getRoot().list();
		Arrays.sort(nombres);
		return Arrays.toString(nombres);
	}

	@Test
	public void borraPorParteDelNombre() throws Exception {
		String dir = carpeta();
		AfterExport borra = new BorraArchivos();
		// START takes ventas1.txt and ventas2.csv but not resumen_ventas.log, where "ventas" is
		// not at the start, giving the count of 2.
		borra.setParams(new Object[] { dir, "ventas", "START" });
		assertEquals("(2) Archivos borrados de -" + dir + "- wildCard -ventas-, modo -(1) START-", borra.doAction());
		assertEquals("[compras.txt, resumen_ventas.log]", restantes());

		// Only compras.txt and resumen_ventas.log are left at this point, and "_ven" occurs only
		// inside the second.
		borra.setParams(new Object[] { dir, "_ven", "INDEX" });
		borra.doAction();
		assertEquals("[compras.txt]", restantes());

		borra.setParams(new Object[] { dir, ".txt", "END" });
		borra.doAction();
		assertEquals("[]", restantes());

		// A folder that does not exist is reported in the returned text rather than thrown.
		borra.setParams(new Object[] { dir + "/nada", ".txt", "END" });
		assertEquals("-" + dir + "/nada- no es un directorio.", borra.doAction());
	}

	@Test
	public void comprimePorParteDelNombre() throws Exception {
		String dir = carpeta();
		BeforeExport comprime = new ComprimeArchivos();
		// END ".txt" matches ventas1.txt and compras.txt, and the zip is written into the same
		// folder that is searched.
		comprime.setParams(new Object[] { dir, "salida.zip", ".txt", "END" });
		assertEquals("(2) Archivos comprimidos de -" + dir + "- wildCard -.txt-, modo -(3) END-.", comprime.doAction());
		ArrayList<String> entradas = new ArrayList<String>();
		ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(dir, "salida.zip")));
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
			entradas.add(entry.getName());
		zip.close();
		Collections.sort(entradas);
		assertEquals("[compras.txt, ventas1.txt]", entradas.toString());

		// Only ventas2.csv contains "2"; salida.zip, now also in the folder, does not.
		comprime.setParams(new Object[] { dir, "grupo.zip", "2", "INDEX" });
		assertEquals("(1) Archivos comprimidos de -" + dir + "- wildCard -2-, modo -(2) INDEX-.", comprime.doAction());

		// The count of 2 shows that the new ventas.zip is not among the compressed files, even
		// though its name starts with the fragment.
		comprime.setParams(new Object[] { dir, "ventas.zip", "ventas", "START" });
		assertEquals("(2) Archivos comprimidos de -" + dir + "- wildCard -ventas-, modo -(1) START-.", comprime.doAction());

		comprime.setParams(new Object[] { dir + "/nada", "x.zip", "v", "START" });
		assertEquals("-" + dir + "/nada- no es un directorio.", comprime.doAction());
	}
}
