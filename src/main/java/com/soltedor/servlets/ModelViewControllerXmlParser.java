/*
 * Reads an XML stream of command entries into Command objects keyed by their id attribute, doing
 * all parsing in the constructor. The stream is closed after parsing, and getCommands then exposes
 * the filled map.
 */
package com.soltedor.servlets;

import com.soltedor.servlets.entity.Command;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/*

key : id
name : name
value : model.acd.AnswerPosition
contentType : html

*/
public class ModelViewControllerXmlParser {
	private HashMap commands = new HashMap();
	
	public ModelViewControllerXmlParser(InputStream in) throws Exception {

		SAXBuilder builder = new SAXBuilder();
		// Entity references are left unexpanded rather than replaced by their text.
		builder.setExpandEntities(false);

		Document document = builder.build(in);

		Element root = document.getRootElement();
		// Only direct children of the root named command are read.
		List parsedCommands = root.getChildren("command");
		for (java.util.Iterator iteratorCommand = parsedCommands.iterator(); iteratorCommand.hasNext();) {
			Element parsedCommand = (Element)iteratorCommand.next();

			Command command = new Command();
			command.id = parsedCommand.getAttributeValue("id");
			command.name = parsedCommand.getAttributeValue("name");
			// A missing child element leaves the matching field null.
			command.className = parsedCommand.getChildTextTrim("class-name");
			command.sessionLess = parsedCommand.getChildTextTrim("session-less");
			command.contentType = parsedCommand.getChildTextTrim("content-type");
			
			// A later command with the same id replaces an earlier one.
			commands.put(command.id, command);
		}
		
		in.close();

	}
	
	/**
	 * Returns the parser's own map, not a copy.
	 */
	public HashMap getCommands() {
		return commands;
	}


}
