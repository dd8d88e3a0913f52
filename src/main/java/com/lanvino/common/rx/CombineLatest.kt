package com.lanvino.common.rx

import io.reactivex.Flowable
import io.reactivex.functions.Function4
import io.reactivex.functions.Function5
import io.reactivex.functions.Function7

data class Tuple4<out A, out B, out C, out D>(val first: A, val second: B, val third: C, val fourth: D)

data class Tuple5<out A, out B, out C, out D, out E>(val first: A, val second: B, val third: C, val fourth: D, val fifth: E)

/**
 * The latest values of four flowables as one tuple, once each has emitted, and again on every
 * change of any of them.
 */
fun <A, B, C, D> combineLatest(
    a: Flowable<A>, b: Flowable<B>, c: Flowable<C>, d: Flowable<D>
): Flowable<Tuple4<A, B, C, D>> =
    Flowable.combineLatest(a, b, c, d, Function4 { va: A, vb: B, vc: C, vd: D -> Tuple4(va, vb, vc, vd) })

/**
 * As the four-way combineLatest, for five flowables.
 */
fun <A, B, C, D, E> combineLatest(
    a: Flowable<A>, b: Flowable<B>, c: Flowable<C>, d: Flowable<D>, e: Flowable<E>
): Flowable<Tuple5<A, B, C, D, E>> =
    Flowable.combineLatest(a, b, c, d, e, Function5 { va: A, vb: B, vc: C, vd: D, ve: E -> Tuple5(va, vb, vc, vd, ve) })

data class Tuple7<out A, out B, out C, out D, out E, out F, out G>(
    val first: A, val second: B, val third: C, val fourth: D, val fifth: E, val sixth: F, val seventh: G
)

/**
 * As the four-way combineLatest, for seven flowables (the SMS picker's sources).
 */
fun <A, B, C, D, E, F, G> combineLatest(
    a: Flowable<A>, b: Flowable<B>, c: Flowable<C>, d: Flowable<D>, e: Flowable<E>, f: Flowable<F>, g: Flowable<G>
): Flowable<Tuple7<A, B, C, D, E, F, G>> =
    Flowable.combineLatest(a, b, c, d, e, f, g, Function7 { va: A, vb: B, vc: C, vd: D, ve: E, vf: F, vg: G -> Tuple7(va, vb, vc, vd, ve, vf, vg) })
