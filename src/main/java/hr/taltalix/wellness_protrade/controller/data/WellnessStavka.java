/*
 * Parses one delimiter-separated record into a card number, entry and exit timestamps, integer
 * counters, an article code and name and a service id, and exposes them through getters and a
 * toString for logging. Every field is set once in the constructor and there are no setters, so an
 * instance does not change after parsing.
 */
package hr.taltalix.wellness_protrade.controller.data;

import hr.taltalix.common.utilities.TextFormatter;

import java.util.Date;

public class WellnessStavka {
	private String brojKartice;
	private Date vrijemeUlaska;
	private Date vrijemeIzlaska;
	private int uplacenoMinuta;
	private int brojMinutaIliUlaza;
	private int pretplacenoMinutaIliUlaza;
	private int brojIzlaza;
	private String sifraArtikla;
	private String nazivArtikla;
	private int idUsluge;

	/**
	 * Splits on the literal "||" (escaped because split takes a regex) and expects at least 12
	 * parts in fixed order: card, entry date, exit date, entry time, exit time, integers at 5 to 8
	 * and 11, article code and name at 9 and 10. Each date is joined to its time with a space, so
	 * the parts must match yyyy-MM-dd and HH:mm:ss. split drops trailing empty parts, so an empty
	 * last field causes ArrayIndexOutOfBoundsException, and a non-numeric count throws
	 * NumberFormatException.
	 */
	public WellnessStavka(String stavkaString){
		String [] strings = stavkaString.split("\\|\\|");
		brojKartice = strings[0];
		vrijemeUlaska = TextFormatter.string2Time(strings[1]+ " " + strings[3], "yyyy-MM-dd HH:mm:ss");
		vrijemeIzlaska = TextFormatter.string2Time(strings[2]+ " " + strings[4], "yyyy-MM-dd HH:mm:ss");
		uplacenoMinuta = Integer.parseInt(strings[5]);
		this.brojMinutaIliUlaza = Integer.parseInt(strings[6]);
		pretplacenoMinutaIliUlaza = Integer.parseInt(strings[7]);
		brojIzlaza = Integer.parseInt(strings[8]);
		sifraArtikla = strings[9];
		nazivArtikla = strings[10];
		idUsluge = Integer.parseInt(strings[11]);
	}

	public String getBrojKartice() {
		return brojKartice;
	}

	public Date getVrijemeUlaska() {
		return vrijemeUlaska;
	}

	public Date getVrijemeIzlaska() {
		return vrijemeIzlaska;
	}

	public int getUplacenoMinuta() {
		return uplacenoMinuta;
	}

	public int getBrojMinutaIliUlaza() {
		return brojMinutaIliUlaza;
	}

	public int getPretplacenoMinutaIliUlaza() {
		return pretplacenoMinutaIliUlaza;
	}

	public int getBrojIzlaza() {
		return brojIzlaza;
	}

	public String getSifraArtikla() {
		return sifraArtikla;
	}

	public String getNazivArtikla() {
		return nazivArtikla;
	}

	public int getIdUsluge() {
		return idUsluge;
	}

	@Override
	public String toString() {
		// Dates print via Date.toString, not the parse pattern; null dates and strings print as
		// bare null, others inside single quotes.
		final StringBuilder buffy = new StringBuilder("WellnessCheckStavka {");
		buffy.append("brojKartice=");
		buffy.append(this.brojKartice);
		buffy.append(", ");
		if (this.vrijemeUlaska == null) {
			buffy.append("vrijemeUlaska=null");
		} else {
			buffy.append("vrijemeUlaska='");
			buffy.append(this.vrijemeUlaska);
			buffy.append('\'');
		}
		buffy.append(", ");
		if (this.vrijemeIzlaska == null) {
			buffy.append("vrijemeIzlaska=null");
		} else {
			buffy.append("vrijemeIzlaska='");
			buffy.append(this.vrijemeIzlaska);
			buffy.append('\'');
		}
		buffy.append(", ");
		buffy.append("uplacenoMinuta=");
		buffy.append(this.uplacenoMinuta);
		buffy.append(", ");
		buffy.append("brojMinutaIliUlaza=");
		buffy.append(this.brojMinutaIliUlaza);
		buffy.append(", ");
		buffy.append("pretplacenoMinutaIliUlaza=");
		buffy.append(this.pretplacenoMinutaIliUlaza);
		buffy.append(", ");
		buffy.append("brojIzlaza=");
		buffy.append(this.brojIzlaza);
		buffy.append(", ");
		if (this.sifraArtikla == null) {
			buffy.append("sifraArtikla=null");
		} else {
			buffy.append("sifraArtikla='");
			buffy.append(this.sifraArtikla);
			buffy.append('\'');
		}
		buffy.append(", ");
		if (this.nazivArtikla == null) {
			buffy.append("nazivArtikla=null");
		} else {
			buffy.append("nazivArtikla='");
			buffy.append(this.nazivArtikla);
			buffy.append('\'');
		}
		buffy.append(", ");
		buffy.append("idUsluge=");
		buffy.append(this.idUsluge);
		buffy.append("}");
		return buffy.toString();
	}
}
