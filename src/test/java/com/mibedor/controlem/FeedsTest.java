/*
 * Runs the four feed screens against a FeedServer built over a temporary folder: each test writes
 * feed XML files under host and path names, opens the list screen, waits for the reply, then
 * follows rows to detail, web, call and mail screens; one test deletes the files to check the
 * failure path, and one checks the fixed employment and FEMM screens.
 */
package com.mibedor.controlem;

import static com.mibedor.controlem.Pantallas.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import com.mibedor.controlem.stubs.FeedServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Agenda, news, links and associations read from the feed servers' stand-in, and the web and contact screens. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	/**
	 * A class rule, so one folder lasts for all tests of the class, matching the single server
	 * started over its root before them and stopped after.
	 */
	@ClassRule
	public static TemporaryFolder feeds = new TemporaryFolder();
	private static FeedServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new FeedServer(feeds.getRoot().toPath());
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static void feed(String hostAndPath, String items) throws Exception {
		// The relative path joins host and path, as in the calls below; parent folders are made
		// first and an earlier file there is overwritten.
		Path file = feeds.getRoot().toPath().resolve(hostAndPath);
		Files.createDirectories(file.getParent());
		// Items are wrapped in a feed root element with a UTF-8 XML declaration, and the bytes are
		// written as UTF-8 to match it.
		Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>" + items + "</feed>").getBytes(StandardCharsets.UTF_8));
	}

	/** Waits for the feed's reply, then runs it on the main looper. */
	private static <T extends ListActivity> T loaded(Class<T> screen) throws InterruptedException {
		T list = open(screen);
		// Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each time so
		// work posted to it can run and set the adapter.
		for (int i = 0; i < 200 && list.getListAdapter() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertNotNull(screen.getSimpleName() + " got no reply", list.getListAdapter());
		return list;
	}

	private static String loadedUrl(Activity web) {
		// The WebView's shadow records the last URL passed to loadUrl.
		return shadowOf((WebView) web.findViewById(R.id.webViewLegal)).getLastLoadedUrl();
	}

	@Test
	public void agendaShowsEventsTheirDetailAndWebAndAddsAnAppointment() throws Exception {
		feed("agenda.example/api/getEventos.php",
				"<evento><Titulo>Jornada EM</Titulo><Ciudad>Sevilla</Ciudad><Pais>España</Pais>"
				+ "<Link>http://agenda.example/jornada</Link><Fecha>05/03/2013</Fecha></evento>"
				+ "<evento><Titulo>Congreso</Titulo><Ciudad>Lyon</Ciudad><Pais>Francia</Pais>"
				+ "<Link>http://agenda.example/congreso</Link><Fecha>20/10/2013</Fecha></evento>");
		AgendaActivity agenda = loaded(AgendaActivity.class);
		// Each row shows the title and the date in dd/MM/yyyy inside parentheses.
		assertEquals(Arrays.asList("Jornada EM", "(05/03/2013)"), row(agenda, 0));
		assertEquals(Arrays.asList("Congreso", "(20/10/2013)"), row(agenda, 1));

		Activity detalle = clickRow(agenda, 0, DetalleEventoActivity.class);
		assertEquals("Jornada EM", text(detalle, R.id.textViewNombre));
		// The detail screen writes the month by name, so 05/03/2013 shows as 05/March/2013.
		assertEquals("05/March/2013", text(detalle, R.id.textViewFechaCelda));
		assertEquals("Sevilla, España", text(detalle, R.id.textViewDescripcion));
		detalle.findViewById(R.id.buttonVerWebEvento).performClick();
		// The web button starts AgendaWebActivity, which loads the event's Link element.
		assertEquals("http://agenda.example/jornada", loadedUrl(open(started(detalle, AgendaWebActivity.class))));

		// View 1 of the agenda screen opens the form that adds an event as an appointment.
		Activity evento = click(agenda, 1, AnadirEventoActivity.class);
		type(evento, R.id.editTextDoctor, "Jornada EM");
		type(evento, R.id.editTextInicio, "mañana");
		save(evento);
		assertEquals("La fecha o la hora no es correcta.", ShadowToast.getTextOfLatestToast());
		type(evento, R.id.editTextInicio, "20/10/2013");
		save(evento);
		assertEquals("La cita ha sido almacenada", ShadowToast.getTextOfLatestToast());
		// A third save still leaves one appointment in CitasActivity, so repeat saves do not add
		// rows.
		save(evento);
		CitasActivity citas = open(CitasActivity.class);
		assertEquals(1, citas.getListAdapter().getCount());
		assertEquals("Jornada EM", row(citas, 0).get(0));
		assertEquals("05/03/2013", text(pickDateTurning(AnadirEventoActivity.class, 0, 2013, 3, 5), R.id.editTextInicio));
	}

	@Test
	public void newsOverHttpsOpenTheirLinkUnlessItIsEmpty() throws Exception {
		feed("noticias.example/getNoticias.php",
				"<noticia><Titulo>Nuevo tratamiento</Titulo><Link>https://noticias.example/1</Link><Fecha>01/02/2013</Fecha></noticia>"
				+ "<noticia><Titulo>Sin enlace</Titulo><Link></Link><Fecha>02/02/2013</Fecha></noticia>");
		NoticiasActivity noticias = loaded(NoticiasActivity.class);
		assertEquals(Arrays.asList("Nuevo tratamiento", "(01/02/2013)"), row(noticias, 0));
		assertEquals(Arrays.asList("Sin enlace", "(02/02/2013)"), row(noticias, 1));
		assertEquals("https://noticias.example/1", loadedUrl(clickRow(noticias, 0, NoticiasWebActivity.class)));
		// The second item has an empty Link, so clicking it starts nothing.
		shadowOf(noticias.getListView()).performItemClick(1);
		assertNull(shadowOf(noticias).getNextStartedActivity());
	}

	@Test
	public void linksOpenTheirUrl() throws Exception {
		feed("www.apps-maker.example/data/getLinks.php",
				"<Link><Nombre>Guía EM</Nombre><Url>http://guia.example/</Url></Link>"
				+ "<Link><Nombre>Foro</Nombre><Url>http://foro.example/</Url></Link>");
		EnlacesActivity enlaces = loaded(EnlacesActivity.class);
		assertEquals("Guía EM", row(enlaces, 0).get(0));
		assertEquals("Foro", row(enlaces, 1).get(0));
		// Entries come from Link elements, and row 1 opens its Url in TeInteresaWebActivity.
		assertEquals("http://foro.example/", loadedUrl(clickRow(enlaces, 1, TeInteresaWebActivity.class)));
	}

	@Test
	public void associationsShowTheirDetailAndCallMailAndWeb() throws Exception {
		feed("api.example/getAsociaciones.php",
				"<asociacion><Nombre>Asociación Sur</Nombre><Web>www.sur.example</Web><Direccion>Calle Luna 3</Direccion>"
				+ "<Ciudad>Málaga</Ciudad><Email>info@sur.example</Email><Telefono>952000111</Telefono></asociacion>"
				+ "<asociacion><Nombre>Asociación Norte</Nombre><Web></Web><Direccion>Plaza 1</Direccion>"
				+ "<Ciudad>Oviedo</Ciudad><Email>norte@norte.example</Email><Telefono>985000222</Telefono></asociacion>");
		AsociacionesActivity asociaciones = loaded(AsociacionesActivity.class);
		assertEquals(Arrays.asList("Asociación Sur", "Málaga"), row(asociaciones, 0));
		assertEquals(Arrays.asList("Asociación Norte", "Oviedo"), row(asociaciones, 1));
		Activity sinTelefono = clickRow(asociaciones, 1, DetalleAsociacionActivity.class);
		// This click happens before the package manager reports telephony, and the phone button is
		// disabled; the empty Web hides the web button.
		assertFalse(sinTelefono.findViewById(R.id.buttonTelefono).isEnabled());
		assertEquals(View.INVISIBLE, sinTelefono.findViewById(R.id.buttonWeb).getVisibility());

		// Telephony is reported from here on, and the next detail screen's phone button dials.
		shadowOf(asociaciones.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		Activity detalle = clickRow(asociaciones, 0, DetalleAsociacionActivity.class);
		assertEquals("Asociación Sur", text(detalle, R.id.textViewNombre));
		assertEquals("Calle Luna 3", text(detalle, R.id.textViewDireccion));
		assertEquals("Málaga", text(detalle, R.id.textViewCiudad));
		assertEquals("952000111", text(detalle, R.id.buttonTelefono));
		// Views 3, 4 and 5 of the detail screen call, mail and open the web.
		assertEquals("tel:952000111", called(detalle, 3));
		assertArrayEquals(new String[] {"info@sur.example"}, mailed(detalle, 4));
		assertEquals("http://www.sur.example", loadedUrl(click(detalle, 5, TeInteresaWebActivity.class)));
	}

	@Test
	public void aFeedThatFailsClosesTheDialogAndSaysSo() throws Exception {
		for (String missing : new String[] {"agenda.example/api/getEventos.php", "noticias.example/getNoticias.php",
				"www.apps-maker.example/data/getLinks.php", "api.example/getAsociaciones.php"}) {
			// Removing all four files makes every feed request fail.
			Files.deleteIfExists(feeds.getRoot().toPath().resolve(missing));
		}
		for (Class<? extends ListActivity> screen : Arrays.asList(AgendaActivity.class, NoticiasActivity.class,
				EnlacesActivity.class, AsociacionesActivity.class)) {
			// Cleared so the toast checked below comes from this screen.
			ShadowToast.reset();
			ListActivity list = open(screen);
			// The latest dialog is the one this screen showed while loading.
			Dialog cargando = ShadowDialog.getLatestDialog();
			// Same 10-second poll as loaded, here until the dialog closes.
			for (int i = 0; i < 200 && cargando.isShowing(); i++) {
				Thread.sleep(50);
				idle();
			}
			assertFalse(screen.getSimpleName(), cargando.isShowing());
			assertEquals("No se han podido cargar los datos.", ShadowToast.getTextOfLatestToast());
			// A failed load leaves the list without an adapter.
			assertNull(list.getListAdapter());
		}
	}

	@Test
	public void empleoLoadsItsPageAndFemmCallsMailsAndOpensItsWeb() throws Exception {
		// EmpleoActivity loads its fixed page on opening; FEMM views 0, 1 and 2 dial, mail and
		// open its web.
		assertEquals("http://www.jobs-portal.example", loadedUrl(open(EmpleoActivity.class)));
		FEMMActivity femm = open(FEMMActivity.class);
		assertEquals("tel:910000000", called(femm, 0));
		assertArrayEquals(new String[] {"info@association.example"}, mailed(femm, 1));
		assertEquals("http://www.association.example/inicio", loadedUrl(click(femm, 2, TeInteresaWebActivity.class)));
	}

	/** Clicks the index-th view of the screen: the number that the call it starts dials. */
	private static String called(Activity from, int index) {
		view(from, index).performClick();
		// The view starts an ACTION_CALL directly; its data string is the tel: URI.
		Intent call = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}

	/** Clicks the index-th view of the screen: the addresses of the mail that it offers. */
	private static String[] mailed(Activity from, int index) {
		view(from, index).performClick();
		// The mail is wrapped in a chooser, so the ACTION_SEND intent is read from its
		// EXTRA_INTENT.
		Intent mail = shadowOf(from).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		return mail.getStringArrayExtra(Intent.EXTRA_EMAIL);
	}
}
