/*
 * Serializable record of six string fields, each read and written through its own getter and
 * setter with no checks, so every field stays null on a new instance until set.
 */
package ch.ixrotia.natureas.model;

import java.io.Serializable;

	/**
	 * With no serialVersionUID declared, the runtime derives one from the class shape, so adding
	 * or changing fields can stop older serialized copies from being read back.
	 */
	@SuppressWarnings("serial")
	public class DB implements Serializable{
		
		
		private String id;
		
		public String getID() {
			return id;
		}
		
		public void setID(String id) {
			this.id=id;
		}
		
		private String iname;
		
		public String getIName() {
			return iname;
		}
		
		public void setIName(String iname) {
			this.iname=iname;
		}
		
		private String iwname;
		
		public String getIWName() {
			return iwname;
		}
		
		public void setIWName(String iwname) {
			this.iwname=iwname;
		}
		
		private String igruppe;
		
		
		public String getIGruppe() {
			return igruppe;
		}
		
		public void setIGruppe(String igruppe) {
			this.igruppe=igruppe;
		}
		
		private String imerken;
		
		public String getIMerken() {
			return imerken;
		}
		
		public void setIMerken(String imerken) {
			this.imerken=imerken;
		}
		private String imap;
		
		public String getIMap() {
			return imap;
		}
		
		public void setIMap(String imap) {
			this.imap=imap;
		}
		
	}
