package hr.taltalix.wellness_protrade.controller.data;

import hr.taltalix.pos.data.Artikal;

import java.math.BigDecimal;

/**
 * One article that a wristband owes for: its code, name, quantity and line price. The Artikal is
 * null when the code is in no price list.
 */
public class WellnessCheckStavka {
	private String sifraArtikla;
	private String nazivArtikla;
	private BigDecimal kolicina;
	private BigDecimal cijena;
	private Artikal artikal;

	public String getSifraArtikla() {
		return sifraArtikla;
	}

	public void setSifraArtikla(String sifraArtikla) {
		this.sifraArtikla = sifraArtikla;
	}

	public String getNazivArtikla() {
		return nazivArtikla;
	}

	public void setNazivArtikla(String nazivArtikla) {
		this.nazivArtikla = nazivArtikla;
	}

	public BigDecimal getKolicina() {
		return kolicina;
	}

	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}

	public BigDecimal getCijena() {
		return cijena;
	}

	public void setCijena(BigDecimal cijena) {
		this.cijena = cijena;
	}

	public Artikal getArtikal() {
		return artikal;
	}

	public void setArtikal(Artikal artikal) {
		this.artikal = artikal;
	}
}
