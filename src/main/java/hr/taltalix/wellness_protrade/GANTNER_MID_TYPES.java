/*
 * Two medium id kinds, passed with an id to GartWriterClient.
 */
package hr.taltalix.wellness_protrade;

public enum GANTNER_MID_TYPES {

    MIF,
    BR8;

}
