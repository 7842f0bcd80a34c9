package InternetRadio.all;

/**
 * Edits the favourites list.
 */
public class AnyRadio_FavorateEdit extends BaseActivity {
}
