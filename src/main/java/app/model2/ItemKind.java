/*
 * Declares four item kinds, TypeA through TypeD.
 */
package app.model2;

public enum ItemKind {
    TypeA,
    TypeB,
    TypeC,
    TypeD
}
