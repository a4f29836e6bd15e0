/*
 * Bare record of an instruction: an int id, an int type and a string payload.
 */
package com.coloros.talrenix.model.http.entity;

public class Instruction {
    public int id;
    public int type;
    public String data;
}
